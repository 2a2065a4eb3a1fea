/*
 * Provides two static conversions for display: dp to pixels using the screen density, and a count
 * of seconds to an MM:SS string.
 */
package com.inqbarna.splyce.utils;

import android.content.Context;

import java.util.Locale;

public class Utils {

    private Utils() {}

    /**
     * Rounded to the nearest pixel: 2 dp on a 1.5 density screen gives 3 px.
     */
    public static int pxFromDp(Context context, int dp) {
        // At density 0.75, 3 dp gives 2.25, which rounds to 2 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Minutes and seconds, both with two digits: 75 gives "01:15" and 0 gives "00:00". Minutes are
     * not wrapped into hours, so 3725 gives "62:05". A negative value counts as 0.
     */
    public static String formatIntoMMSS(int seconds) {
        int totalSeconds = Math.max(seconds, 0);
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
