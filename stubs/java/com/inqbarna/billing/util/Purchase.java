// Stand-in for the in-app billing helper com.inqbarna.billing.util (a billing service): an owned
// product, as the app reads it (its SKU).
package com.inqbarna.billing.util;

public class Purchase {
    /**
     * Only the SKU is held; a real Purchase also carries the order id, purchase token and
     * signature.
     */
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase{" + sku + "}";
    }
}
