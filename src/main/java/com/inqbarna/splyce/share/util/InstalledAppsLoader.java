/*
 * Finds share targets, off the UI thread. It asks the package manager for activities that accept
 * an ACTION_SEND of a JPEG image. Twitter's composer activity and any Facebook activity are kept
 * as InstalledApp entries of package and activity name. Results are cached as in a standard
 * loader: deliverResult stores them, and onStartLoading returns the cache and reloads only when it
 * is empty or the content changed.
 */
package com.inqbarna.splyce.share.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.AsyncTaskLoader;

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
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");

        InstalledAppsVerifier verifier = new InstalledAppsVerifier();

        List<ResolveInfo> resInfos;
        PackageManager pm;
        pm = context.getPackageManager();
        // Only activities that can receive this image share intent are listed, so an installed app
        // without such an activity is never found.
        resInfos = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

        for (ResolveInfo resInfo : resInfos) {
            // Both the package prefix and the composer activity prefix must match, so other
            // activities in the Twitter package are skipped.
            if (resInfo.activityInfo.packageName.startsWith("com.twitter.android") &&
                    resInfo.activityInfo.name.startsWith("com.twitter.android.composer")) {
                verifier.put(InstalledAppsVerifier.TWITTER,
                        new InstalledApp(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            }
            // This is not else-if, and the activity name is not checked. If Facebook exposes
            // several matching activities, each put replaces the last, so the final one in the
            // list wins.
            if (resInfo.activityInfo.packageName.startsWith("com.facebook.katana")) {
                verifier.put(InstalledAppsVerifier.FACEBOOK,
                        new InstalledApp(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
            }
        }

        return verifier;

    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(InstalledAppsVerifier data) {

        if (isReset()) {
            return;
        }

        // Cached even when stopped, so onStartLoading can deliver it later.
        installedAppsVerifier = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

    }

    /* Runs on the UI thread */
    @Override
    protected void onStartLoading() {
        if (installedAppsVerifier != null) {
            deliverResult(installedAppsVerifier);
        }
        // Loads on the first start, when the cache is null, or after a content change. Otherwise
        // the cached result is enough.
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
