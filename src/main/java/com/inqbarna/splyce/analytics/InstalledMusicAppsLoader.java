/*
 * Builds, off the main thread, an InstalledAppsVerifier recording which of four music apps are
 * installed, by matching installed package names against fixed prefixes. The loader keeps the last
 * result in a field. onStartLoading hands that cached result back at once, and starts a new scan
 * only when content changed or nothing is cached yet. deliverResult stores each result before
 * passing it on, but only passes it on while the loader is started.
 */
package com.inqbarna.splyce.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

public class InstalledMusicAppsLoader extends AsyncTaskLoader<InstalledAppsVerifier> {
    private static final String TAG = "InstalledMusicAppsLoader";

    private final Context context;

    private InstalledAppsVerifier installedAppsVerifier;

    public InstalledMusicAppsLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public InstalledAppsVerifier loadInBackground() {
        InstalledAppsVerifier installedAppsVerifier = new InstalledAppsVerifier();

        List<ApplicationInfo> infoList = context.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : infoList) {
            // Matching is by prefix, so packages that extend these names also count; if several
            // packages match one app, the last one seen overwrites the earlier entry.
            if (applicationInfo.packageName.startsWith("com.spotify.music")) {
                installedAppsVerifier.put(InstalledAppsVerifier.SPOTIFY, applicationInfo.packageName);
            } else if (applicationInfo.packageName.startsWith("deezer.android.app")) {
                installedAppsVerifier.put(InstalledAppsVerifier.DEEZER, applicationInfo.packageName);
            } else if (applicationInfo.packageName.startsWith("com.beatsmusic.android.client")) {
                installedAppsVerifier.put(InstalledAppsVerifier.BEATS_MUSIC, applicationInfo.packageName);
            } else if (applicationInfo.packageName.startsWith("com.pandora.android")) {
                installedAppsVerifier.put(InstalledAppsVerifier.PANDORA, applicationInfo.packageName);
            }
        }

        return installedAppsVerifier;
    }

    @Override
    public void deliverResult(InstalledAppsVerifier data) {
        if (isReset()) {
            // A result came in after the loader was reset
            return;
        }
        installedAppsVerifier = data;

        // A result that arrives while the loader is stopped is still cached, and the next
        // onStartLoading delivers it.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (installedAppsVerifier != null) {
            deliverResult(installedAppsVerifier);
        }

        // takeContentChanged clears the changed flag as it reads it, so one change causes one
        // reload.
        if (takeContentChanged()) {
            forceLoad();
        } else if (installedAppsVerifier == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
    }

    @Override
    public void onCanceled(InstalledAppsVerifier data) {
        super.onCanceled(data);
    }
}
