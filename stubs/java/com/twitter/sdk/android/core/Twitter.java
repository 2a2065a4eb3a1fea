// Stand-in for Twitter Kit (a sign-in/share service): initialize records the configuration. There
// is no sign-in and no network here; sharing goes through tweetcomposer.TweetComposer.
package com.twitter.sdk.android.core;

import android.util.Log;

public final class Twitter {
    private static final String TAG = "Twitter";
    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("TwitterConfig must not be null.");
        }
        Twitter.config = config;
        config.logger.log(Log.DEBUG, TAG, "Twitter initialized (debug=" + config.debug + ")");
    }
}
