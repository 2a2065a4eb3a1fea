/*
 * Records a package name for each known app id that was found, so callers can ask whether an app
 * is present, as a boolean or as a "1"/"0" string.
 */
package com.inqbarna.splyce.analytics;

import android.util.SparseArray;

public class InstalledAppsVerifier {
    public static final int SPOTIFY = 0;
    /**
     * Ids count up from 0, so DEEZER is 1, BEATS_MUSIC is 2 and PANDORA is 3.
     */
    public static final int DEEZER = SPOTIFY + 1;
    public static final int BEATS_MUSIC = DEEZER + 1;
    public static final int PANDORA = BEATS_MUSIC + 1;
    private static final String TAG = "InstalledAppsVerifier";

    private final SparseArray<String> map = new SparseArray<>();

    public void put(int appId, String packageName) {
        map.put(appId, packageName);
    }

    public boolean hasApp(int appId) {
        return map.get(appId) != null;
    }

    public String hasAppAsString(int appId) {
        return hasApp(appId) ? "1" : "0";
    }
}
