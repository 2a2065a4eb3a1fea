/*
 * Queries the billing inventory for a caller-supplied SKU list once the base loader's helper is
 * ready. The list comes in a Bundle built by getCallingIntent. Each path delivers a Holder of
 * result, inventory and helper, leaving the caller to tell success from failure.
 */
package com.inqbarna.splyce.store.loader;

import android.content.Context;
import android.os.Bundle;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.billing.util.IabResult;
import com.inqbarna.billing.util.Inventory;

import java.util.ArrayList;

public class InventoryLoader extends BillingLoader<InventoryLoader.Holder>
        implements IabHelper.QueryInventoryFinishedListener
{

    private static final String TAG = InventoryLoader.class.getSimpleName();

    private static final String ARG_SKUS = "com.cookbooth.cookbooth.billing.PurchaseDialog.ARG_SKUS";

    public static Bundle getCallingIntent(ArrayList<String> skus) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ARG_SKUS, skus);
        return bundle;
    }

    private final ArrayList<String> skus;

    public InventoryLoader(Context context, Bundle args) {
        super(context);

        // args must not be null. skus is null if the bundle lacks the key, as
        // Bundle.getStringArrayList returns null for a missing entry.
        skus = args.getStringArrayList(ARG_SKUS);
    }

    @Override
    public void onIabHelperReady(IabHelper iabHelper) {
        try {
            iabHelper.queryInventoryAsync(true, skus, this);
        } catch (IllegalStateException e) {
            // An all-null Holder marks a query that threw. A setup error, by contrast, carries its
            // result.
            deliverResult(new Holder(null, null, null));
        }
    }

    @Override
    public void onIabHelperSetupError(IabResult result) {
        // No inventory or helper is attached when setup fails.
        deliverResult(new Holder(result, null, null));
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        // Delivered whether or not the query succeeded, so callers must check result before using
        // inventory.
        deliverResult(new Holder(result, inv, getIabHelper()));
    }

    public static final class Holder {
        public final IabResult result;
        public final Inventory inventory;
        public final IabHelper helper;

        public Holder(IabResult result, Inventory inventory, IabHelper helper) {
            this.result = result;
            this.inventory = inventory;
            this.helper = helper;
        }
    }
}
