// Stand-in for the in-app billing helper com.inqbarna.billing.util (a billing service): the store
// listing of a SKU. Title and price are made from the SKU itself (there is no catalogue).
package com.inqbarna.billing.util;

import java.util.Locale;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;

    /**
     * "com.example.premium" gets the title "Premium" and a price between $1.99 and $4.99 that
     * depends only on the SKU.
     */
    SkuDetails(String sku) {
        this.sku = sku;
        final String last = sku.substring(sku.lastIndexOf('.') + 1);
        this.title = last.isEmpty() ? sku
                : last.substring(0, 1).toUpperCase(Locale.US) + last.substring(1);
        this.price = String.format(Locale.US, "$%d.99", 1 + Math.floorMod(sku.hashCode(), 4));
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    /** Display price, e.g. "$2.99". */
    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + ", " + title + ", " + price + "}";
    }
}
