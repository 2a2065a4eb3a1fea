// Stand-in for Twitter Kit (a sign-in/share service): the tweet composer. Its Builder makes an
// ACTION_SEND text/plain intent carrying the text and the link, aimed at the Twitter app when one
// is installed; the caller starts it. No network.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.net.URL;
import java.util.List;

public final class TweetComposer {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            if (url == null) {
                throw new IllegalArgumentException("url must not be null.");
            }
            this.url = url;
            return this;
        }

        /**
         * EXTRA_TEXT is the text, a space and the link (either alone when the other is unset). The
         * intent names the Twitter app's activity when an installed package starting with
         * "com.twitter.android" takes it; otherwise it is left to the system.
         */
        public Intent createIntent() {
            final StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (url != null) {
                if (body.length() > 0) {
                    body.append(' ');
                }
                body.append(url);
            }
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());

            final List<ResolveInfo> handlers = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : handlers) {
                if (info.activityInfo != null && info.activityInfo.packageName.startsWith(TWITTER_PACKAGE)) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    break;
                }
            }
            // When no Twitter app takes the intent, Twitter Kit falls back to an intent that opens
            // the tweet page in a browser, whereas this stub returns the bare ACTION_SEND intent
            // and leaves the choice to the system.
            return intent;
        }
    }
}
