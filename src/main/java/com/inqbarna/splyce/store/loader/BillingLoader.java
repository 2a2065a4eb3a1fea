/*
 * Base loader that creates an IabHelper lazily and hands it to subclasses once setup is done,
 * caching the delivered result. On the first forceLoad, onForceLoad creates the helper and starts
 * setup. A successful setup while the loader is started calls forceLoad again, and that pass
 * reaches onIabHelperReady. A failed setup goes to onIabHelperSetupError. onReset clears the cache
 * and disposes the helper, so the next load builds a new one.
 */
package com.inqbarna.splyce.store.loader;

import android.content.Context;
import androidx.loader.content.Loader;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.billing.util.IabResult;

public abstract class BillingLoader<T> extends Loader<T> implements IabHelper.OnIabSetupFinishedListener {

    private T mData;

    private IabHelper iabHelper;

    public BillingLoader(Context context) {
        super(context);
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(T data) {

        if (isReset()) {
            // The Loader has been reset; ignore the result.
            return;
        }

        // Cached before the started check, so a result delivered while stopped is still kept.
        mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        // Example: on the first start mData is null, so a load runs. On a later start with cached
        // data and no content change, only the cached data is delivered.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {

    }

    @Override
    protected void onForceLoad() {
        if (iabHelper == null) {
            iabHelper = new IabHelper(getContext(), "YOUR_BILLING_PUBLIC_KEY");
            iabHelper.startSetup(this);
        } else {
            // A helper whose setup has not completed, for example after an earlier failure, gets
            // setup started again instead of being used.
            if (!iabHelper.isSetupDone()) {
                iabHelper.startSetup(this);
            } else {
                onIabHelperReady(iabHelper);
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        mData = null;
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    public abstract void onIabHelperReady(IabHelper iabHelper);
    public abstract void onIabHelperSetupError(IabResult result);

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            // If the loader was stopped when setup finished, no query runs now. The next start's
            // forceLoad finds setup done and calls onIabHelperReady.
            if (isStarted()) {
                forceLoad();
            }
        } else {
            // Setup errors are left to the subclass, which decides what to deliver.
            onIabHelperSetupError(result);
        }
    }

    protected IabHelper getIabHelper() {
        return iabHelper;
    }

}
