/*
 * Holds one share target. The key and display name are passed in, and the icon is loaded on demand
 * from the stored ResolveInfo through the caller's PackageManager.
 */
package com.inqbarna.splyce.share.util;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One installed app that can receive a share, under its InstalledSocialAppsVerifier key (FACEBOOK
 * or TWITTER).
 */
public class InstalledApp {

    private final int appKey;
    /**
     * Read only by toString, where it tells apart apps with the same display name.
     */
    private final String packageName;
    private final String name;
    private final ResolveInfo resolveInfo;

    public InstalledApp(int appKey, String packageName, String name, ResolveInfo resolveInfo) {
        this.appKey = appKey;
        this.packageName = packageName;
        this.name = name;
        this.resolveInfo = resolveInfo;
    }

    public int getAppKey() {
        return appKey;
    }

    /**
     * The network's display name, such as "Twitter", not the app's label.
     */
    public String getName() {
        return name;
    }

    /**
     * The icon of the share activity that was found, as the package manager draws it.
     */
    public Drawable getIcon(Context context) {
        // Loaded again on every call; nothing is cached here.
        return resolveInfo.loadIcon(context.getPackageManager());
    }

    @Override
    public String toString() {
        return name + " (" + packageName + ")";
    }
}
