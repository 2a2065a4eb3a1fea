/*
 * Loads the billing inventory, including SKU details, for a SKU list that the caller passes in the
 * loader arguments. The raw outcome is delivered wrapped in a Holder whether it succeeded or not.
 * A setup error yields a Holder with only the result. A finished query adds the inventory and the
 * helper so the caller can use them.
 */
package com.inqbarna.splyce.store.loader.v4;

import android.content.Context;
import android.os.Bundle;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.billing.util.IabResult;
import com.inqbarna.billing.util.Inventory;

import java.util.ArrayList;

public class InventoryLoader extends BillingLoader<InventoryLoader.Holder>
        implements IabHelper.QueryInventoryFinishedListener {

    private static final String ARG_SKUS = "com.cookbooth.cookbooth.billing.PurchaseDialog.ARG_SKUS";

    private final ArrayList<String> skus;

    public static Bundle getCallingIntent(ArrayList<String> skus) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(ARG_SKUS, skus);
        return bundle;
    }

    public InventoryLoader(Context context, Bundle args) {
        super(context);
        // args must be non-null; the list is null if the key was never set, and it is passed to
        // the query unchanged.
        skus = args.getStringArrayList(ARG_SKUS);
    }

    @Override public void onIabHelperReady(IabHelper iabHelper) {
        iabHelper.queryInventoryAsync(true, skus, this);
    }

    @Override public void onIabHelperSetupError(IabResult result) {
        deliverResult(new Holder(result, null, null));
    }

    @Override public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        // The helper is included only here, since it is usable only after setup succeeded.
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
