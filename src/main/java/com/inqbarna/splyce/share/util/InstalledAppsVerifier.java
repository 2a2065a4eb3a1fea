/*
 * Holds the share-target apps found by the loader in a SparseArray keyed by the FACEBOOK and
 * TWITTER constants. A repeated put under the same key replaces the earlier app.
 */
package com.inqbarna.splyce.share.util;

import android.util.SparseArray;

public class InstalledAppsVerifier {

    private static final String TAG = InstalledAppsVerifier.class.getSimpleName();

    public static int FACEBOOK = 0;
    public static int TWITTER = 1;

    private SparseArray<InstalledApp> map;

    public InstalledAppsVerifier() {
        map = new SparseArray<InstalledApp>();
    }

    public void put(int appKey, InstalledApp installedApp) {
        map.put(appKey, installedApp);
    }

    /**
     * Returns true only if a non-null app was stored under the key.
     */
    public boolean hasApp(int appKey) {
        return map.get(appKey) != null;
    }

    public InstalledApp get(int appKey) {
        return map.get(appKey);
    }

}
