/*
 * Finds which of four music streaming apps are installed, off the UI thread. It scans all
 * installed applications and records each match in a verifier under that app's constant.
 * deliverResult caches the result in a field, so onStartLoading can hand it straight back and
 * reloads only when nothing is cached or the content changed. onStopLoading cancels a running
 * load, and onReset stops the loader that way.
 */
package com.inqbarna.splyce.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

public class InstalledAppsLoader extends AsyncTaskLoader<InstalledAppsVerifier> {

    private static final String TAG = InstalledAppsLoader.class.getSimpleName();

    private Context context;
    private InstalledAppsVerifier installedAppsVerifier;

    public InstalledAppsLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public InstalledAppsVerifier loadInBackground() {

        InstalledAppsVerifier verifier = new InstalledAppsVerifier();

        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // Matching is by name prefix, so any package whose name begins with one of these strings
        // counts. The else-if chain files each package under at most one key.
        for (ApplicationInfo packageInfo : packages) {

            if (packageInfo.packageName.startsWith("com.spotify.music")) {
                verifier.put(InstalledAppsVerifier.SPOTIFY, packageInfo.packageName);
            }
            else if (packageInfo.packageName.startsWith("deezer.android.app")) {
                verifier.put(InstalledAppsVerifier.DEEZER, packageInfo.packageName);
            }
            else if (packageInfo.packageName.startsWith("com.beatsmusic.android.client")) {
                verifier.put(InstalledAppsVerifier.BEATS_MUSIC, packageInfo.packageName);
            }
            else if (packageInfo.packageName.startsWith("com.pandora.android")) {
                verifier.put(InstalledAppsVerifier.PANDORA, packageInfo.packageName);
            }
        }

        return verifier;

    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(InstalledAppsVerifier data) {

        // A result that arrives after reset is dropped rather than cached.
        if (isReset()) {
            return;
        }

        // The result is cached before the started check, so a load that ends while the loader is
        // stopped is still reused on the next start.
        installedAppsVerifier = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

    }

    /* Runs on the UI thread */
    @Override
    protected void onStartLoading() {
        // A cached result goes out at once, even when a reload follows below.
        if (installedAppsVerifier != null) {
            deliverResult(installedAppsVerifier);
        }
        // Reloads when content was flagged as changed or nothing is cached yet. On the first start
        // the cache is null, so this always loads.
        if (takeContentChanged()) {
            forceLoad();
        } else if (installedAppsVerifier == null){
            forceLoad();
        }
    }

    /* Runs on the UI thread */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /* Runs on the UI thread */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();
    }

    /* Runs on the UI thread */
    @Override
    public void onCanceled(InstalledAppsVerifier data) {
        super.onCanceled(data);
    }

}
