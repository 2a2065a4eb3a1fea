/*
 * Maps app keys (FACEBOOK, TWITTER) to detected InstalledApp entries in a SparseArray; put
 * replaces any entry with the same key, and hasApp reports whether an entry is stored.
 */
package com.inqbarna.splyce.share.util;

import android.util.SparseArray;

public class InstalledSocialAppsVerifier {

    private final SparseArray<InstalledApp> map = new SparseArray<>();

    public static final int FACEBOOK = 0;
    public static final int TWITTER = 1;

    public static final String FacebookName = "Facebook";
    public static final String TwitterName = "Twitter";

    public InstalledSocialAppsVerifier() {

    }

    public void put(InstalledApp app){
        map.put(app.getAppKey(), app);
    }

    public boolean hasApp(int appKey){
        return map.get(appKey) != null;
    }

    /**
     * Returns null when the key has no entry.
     */
    public InstalledApp get(int appKey){
        return map.get(appKey);
    }
}
