// Stand-in for Twitter Kit (a sign-in/share service): a Logger writing to logcat the messages at or
// above a minimum android.util.Log level.
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger implements Logger {
    private final int minLevel;

    public DefaultLogger(int minLevel) {
        this.minLevel = minLevel;
    }

    @Override
    public void log(int priority, String tag, String message) {
        if (priority >= minLevel) {
            Log.println(priority, tag, message);
        }
    }
}
