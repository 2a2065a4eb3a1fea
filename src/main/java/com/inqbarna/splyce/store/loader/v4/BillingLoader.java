/*
 * Caches a loader result and runs each load through an in-app billing helper that is created and
 * set up on the first forced load and then kept. A forced load reruns setup while it is unfinished
 * and otherwise hands the ready helper to the subclass. A successful setup forces the load again
 * if the loader is started, and a failed one goes to the subclass's error hook. Reset drops the
 * cached result and disposes the helper.
 */
package com.inqbarna.splyce.store.loader.v4;

import android.content.Context;
import androidx.loader.content.Loader;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.billing.util.IabResult;

public abstract class BillingLoader<T> extends Loader<T> implements
        IabHelper.OnIabSetupFinishedListener {
    private T mData;

    private IabHelper iabHelper;

    public BillingLoader(Context context) {
        super(context);
    }

    /**
     * Results that arrive after reset are dropped; otherwise they are cached even while stopped,
     * so the next start can redeliver them.
     */
    @Override public void deliverResult(T data) {
        if (isReset()) {
            return;
        }

        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override protected void onStartLoading() {
        if (null != mData) {
            deliverResult(mData);
        }
        // A cached result is redelivered first, and a new load runs only when content changed or
        // nothing is cached yet.
        if (takeContentChanged() || null == mData) {
            forceLoad();
        }
    }

    @Override protected void onStopLoading() {
        // do nothing
    }

    @Override protected void onForceLoad() {
        if (iabHelper == null) {
            iabHelper = new IabHelper(getContext(),
                    "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            iabHelper.startSetup(BillingLoader.this);
        } else if (!iabHelper.isSetupDone()) {
            iabHelper.startSetup(BillingLoader.this);
        } else {
            onIabHelperReady(iabHelper);
        }
    }

    @Override protected void onReset() {
        super.onReset();

        mData = null;

        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    @Override public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            // Forcing the load again re-enters onForceLoad, which now finds setup done and takes
            // the ready branch; while stopped, no load starts here.
            if (isStarted()) {
                forceLoad();
            }
        } else {
            onIabHelperSetupError(result);
        }
    }

    public abstract void onIabHelperReady(IabHelper iabHelper);

    public abstract void onIabHelperSetupError(IabResult result);

    protected IabHelper getIabHelper() {
        return iabHelper;
    }
}
