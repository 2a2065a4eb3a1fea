// Stand-in for the in-app billing helper com.inqbarna.billing.util (a billing service): the answer
// of an inventory query, the owned products and the store listings asked for.
package com.inqbarna.billing.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /** Null when the SKU is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Null when the details of the SKU were not asked for. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
