/*
 * Reports which products the user owns by querying the billing inventory for Product.getSkus()
 * once the base loader's helper is ready. Each path delivers a ProductsHolder. If the query throws
 * IllegalStateException, setup fails or the query fails, the holder has an empty product set and
 * purchase list. A successful query fills it with the owned products and their purchases. Each
 * holder also carries the current IabHelper from the base loader.
 */
package com.inqbarna.splyce.store.loader;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.inqbarna.billing.util.IabHelper;
import com.inqbarna.billing.util.IabResult;
import com.inqbarna.billing.util.Inventory;
import com.inqbarna.billing.util.Purchase;
import com.inqbarna.splyce.store.Product;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckPurchaseLoader extends BillingLoader<CheckPurchaseLoader.ProductsHolder>
        implements IabHelper.QueryInventoryFinishedListener
{

    public static Bundle getCallingIntent() {
        Bundle bundle = new Bundle();
        return bundle;
    }

    public CheckPurchaseLoader(Context context, Bundle args) {
        super(context);
    }

    @Override
    public void onIabHelperReady(IabHelper iabHelper) {
        try {
            // The answer arrives asynchronously in onQueryInventoryFinished.
            iabHelper.queryInventoryAsync(false, Product.getSkus(), this);
        } catch (IllegalStateException e) {
            deliverResult(new ProductsHolder(new HashSet<Product>(), new ArrayList<Purchase>(), getIabHelper()));
        }
    }

    @Override
    public void onIabHelperSetupError(IabResult result) {
        Log.e("CheckPurchaseLoader", result.getMessage());
        deliverResult(new ProductsHolder(new HashSet<Product>(), new ArrayList<Purchase>(), getIabHelper()));
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isSuccess()) {
            deliverResult(new ProductsHolder(getBuyedProducts(inv), getPurchases(inv), getIabHelper()));
        } else {
            Log.e("CheckPurchaseLoader", result.getMessage());
            deliverResult(new ProductsHolder(new HashSet<Product>(), new ArrayList<Purchase>(), getIabHelper()));
        }
    }

    /**
     * Full grants every product. Otherwise the three single products are checked one by one.
     * Example: premium and pro bought gives a set of size 2 and no full. Premium, pro and fancier
     * gives size 3, so full is added.
     */
    private Set<Product> getBuyedProducts(Inventory inventory) {
        Set<Product> products = new HashSet<>();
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
            // Only premium, pro and fancier can be in the set here, so a size of three means all
            // three were bought.
            if (products.size() >= 3) {
                products.add(Product.full);
            }
        }
        return products;
    }

    /**
     * Lists only real purchases, in the order premium, pro, fancier, full. Products granted only
     * through full get no purchase. Example: buying only full yields one purchase, while
     * getBuyedProducts yields four products.
     */
    private List<Purchase> getPurchases(Inventory inventory) {
        List<Purchase> purchases = new ArrayList<>();
        if (inventory.hasPurchase(Product.premium.sku)) {
            purchases.add(inventory.getPurchase(Product.premium.sku));
        }
        if (inventory.hasPurchase(Product.pro.sku)) {
            purchases.add(inventory.getPurchase(Product.pro.sku));
        }
        if (inventory.hasPurchase(Product.fancier.sku)) {
            purchases.add(inventory.getPurchase(Product.fancier.sku));
        }
        if (inventory.hasPurchase(Product.full.sku)) {
            purchases.add(inventory.getPurchase(Product.full.sku));
        }
        return purchases;
    }

    /**
     * Result delivered to the loader's callers. Products may include ones implied by full, while
     * purchases holds only what the inventory actually records.
     */
    public static final class ProductsHolder {
        public final Set<Product> products;
        public final List<Purchase> purchases;
        public final IabHelper helper;

        public ProductsHolder(Set<Product> products, List<Purchase> purchases, IabHelper helper) {
            this.products = products;
            this.purchases = purchases;
            this.helper = helper;
        }
    }

}
