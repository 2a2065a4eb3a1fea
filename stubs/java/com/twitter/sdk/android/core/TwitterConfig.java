// Stand-in for Twitter Kit (a sign-in/share service): the settings Twitter.initialize records
// (application context, debug flag, logger).
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class TwitterConfig {
    final Context context;
    final boolean debug;
    final Logger logger;

    private TwitterConfig(Context context, boolean debug, Logger logger) {
        this.context = context;
        this.debug = debug;
        this.logger = logger;
    }

    public static class Builder {
        private final Context context;
        private boolean debug;
        private Logger logger;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /** Without a logger, messages at INFO and above go to logcat. */
        public TwitterConfig build() {
            return new TwitterConfig(context, debug, logger != null ? logger : new DefaultLogger(Log.INFO));
        }
    }
}
