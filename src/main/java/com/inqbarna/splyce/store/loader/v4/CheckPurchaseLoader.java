/*
 * Reports which store products the user already owns. Once the helper is ready it queries the
 * billing inventory for the SKUs of every product and turns the purchases into a set of products.
 * Setup errors and query errors are logged and delivered as an empty set, so consumers get an
 * empty set rather than an error.
 */
package com.inqbarna.splyce.store.loader.v4;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.billing.util.IabResult;
import com.inqbarna.billing.util.Inventory;
import com.inqbarna.splyce.store.Product;

import java.util.HashSet;
import java.util.Set;

public class CheckPurchaseLoader extends BillingLoader<Set<Product>>
        implements IabHelper.QueryInventoryFinishedListener {

    public static Bundle getCallingIntent() {
        return new Bundle();
    }

    public CheckPurchaseLoader(Context context, Bundle args) {
        super(context);
    }

    @Override public void onIabHelperReady(IabHelper iabHelper) {
        // Passing false skips fetching SKU details, because only ownership is needed.
        iabHelper.queryInventoryAsync(false, Product.getSkus(), this);
    }

    @Override public void onIabHelperSetupError(IabResult result) {
        Log.e("CheckPurchaseLoader", result.getMessage());
        deliverResult(new HashSet<Product>());
    }

    @Override public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isSuccess()) {
            deliverResult(getBuyedProducts(inv));
        } else {
            Log.e("CheckPurchaseLoader", result.getMessage());
            deliverResult(new HashSet<Product>());
        }
    }

    /**
     * Owning full counts as owning all three single products. Otherwise full is added only when at
     * least three singles are owned. For example, buying premium, pro and fancier separately gives
     * a set of four, while buying only pro gives a set of one.
     */
    private Set<Product> getBuyedProducts(Inventory inventory) {
        Set<Product> products = new HashSet<Product>();

        if (inventory.hasPurchase(Product.full.sku)) {
            products.add(Product.premium);
            products.add(Product.pro);
            products.add(Product.fancier);
            products.add(Product.full);
        } else {
            if (inventory.hasPurchase(Product.premium.sku)) {
                products.add(Product.premium);
            }
            if (inventory.hasPurchase(Product.pro.sku)) {
                products.add(Product.pro);
            }
            if (inventory.hasPurchase(Product.fancier.sku)) {
                products.add(Product.fancier);
            }

            if (products.size() >= 3) {
                products.add(Product.full);
            }
        }

        return products;
    }
}
