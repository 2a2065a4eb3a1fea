package com.inqbarna.splyce.share.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

/**
 * Finds which supported social apps can receive plain-text shares. The result is cached between
 * starts.
 */
public class InstalledSocialAppsLoader extends AsyncTaskLoader<InstalledSocialAppsVerifier> {

    private static final String TAG = "InstalledSocialAppsLoader";
    private final Context context;
    private InstalledSocialAppsVerifier installedSocialAppsVerifier;

    public InstalledSocialAppsLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This is where the bulk of our work is done.  This function is called in a background thread and should generate a new set of data to be
     * published by the loader.
     */
    @Override
    public InstalledSocialAppsVerifier loadInBackground() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        PackageManager pm = context.getPackageManager();

        // MATCH_DEFAULT_ONLY keeps only activities that accept the DEFAULT category, which are the
        // ones an implicit share intent can reach.
        List<ResolveInfo> apps = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

        InstalledSocialAppsVerifier installedSocialAppsVerifier = new InstalledSocialAppsVerifier();

        // One app may expose several share activities. Each uses the same key, so the last one
        // listed replaces the earlier ones.
        for (ResolveInfo packageInfo : apps) {
            // A prefix match also accepts package names that extend these base names.
            if (packageInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                installedSocialAppsVerifier.put(new InstalledApp(InstalledSocialAppsVerifier.TWITTER,
                        packageInfo.activityInfo.packageName,
                        InstalledSocialAppsVerifier.TwitterName, packageInfo));
            } else if (packageInfo.activityInfo.packageName.startsWith("com.facebook.katana")) {
                installedSocialAppsVerifier.put(new InstalledApp(InstalledSocialAppsVerifier.FACEBOOK,
                        packageInfo.activityInfo.packageName,
                        InstalledSocialAppsVerifier.FacebookName, packageInfo));
            }
        }

        return installedSocialAppsVerifier;
    }

    /**
     * Called when there is new data to deliver to the client.  The super class will take care of delivering it; the implementation here just adds a little more logic.
     */
    @Override
    public void deliverResult(InstalledSocialAppsVerifier installedSocialAppsVerifier) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We don't need the result.
            return;
        }
        // The result is cached even while stopped, so onStartLoading can deliver it later without
        // a reload.
        this.installedSocialAppsVerifier = installedSocialAppsVerifier;

        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the client. The superclass method does this for us.
            super.deliverResult(installedSocialAppsVerifier);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (installedSocialAppsVerifier != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(installedSocialAppsVerifier);
        }
        if (takeContentChanged()) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null), we force a new load.
            forceLoad();
        } else if (installedSocialAppsVerifier == null) {
            // If the current data is null... then we should make it non-null! :)
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();
    }

    /* Runs on the UI thread */
    @Override
    public void onCanceled(InstalledSocialAppsVerifier data) {
        super.onCanceled(data);
    }

}
