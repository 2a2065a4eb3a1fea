// Stand-in for Twitter Kit (a sign-in/share service): the log sink given to TwitterConfig.
package com.twitter.sdk.android.core;

public interface Logger {
    /** {@code priority} is an android.util.Log level. */
    void log(int priority, String tag, String message);
}
