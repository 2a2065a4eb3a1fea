/*
 * Defines the store's products, each tying a billing SKU string to the Feature array it unlocks
 * and to a string resource used as its header. getSkus and getProduct translate between SKUs and
 * constants, and the Parcelable support lets a product travel in intents and fragment arguments as
 * nothing but its ordinal.
 */
package com.inqbarna.splyce.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.inqbarna.splyce.R;

import java.util.ArrayList;

public enum Product implements Parcelable {
    premium("com.inqbarna.splyce.premium", new Feature[] {
            Feature.lists }, R.string.premium_store_header),
    pro("com.inqbarna.splyce.pro", new Feature[] {
            Feature.transitions, Feature.searchBpm }, R.string.pro_store_header),
    fancier("com.inqbarna.splyce.fancier", new Feature[] {
            Feature.colors, Feature.caratulas, Feature.hue }, R.string.fancy_store_header),
    full("com.inqbarna.splyce.full", new Feature[] {
            Feature.colors, Feature.caratulas, Feature.hue, Feature.transitions,
            Feature.searchBpm, Feature.lists }, R.string.full_upgrade_store_header);


    /**
     * Returns one SKU per constant in declaration order, so the list runs premium, pro, fancier,
     * full.
     */
    public static ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<String>();
        for (Product product : Product.values()) {
            skus.add(product.sku);
        }
        return skus;
    }

    /**
     * Linear search by exact SKU match; an unknown or null SKU falls through to the exception
     * rather than returning null.
     */
    public static Product getProduct(String sku) {
        for (Product product : Product.values()) {
            if (product.sku.equals(sku)) {
                return product;
            }
        }
        throw new IllegalArgumentException("There isn't a Product with the sku " + sku);
    }

    public final String sku;
    public final Feature[] features;
    public final int resName;

    Product(String sku, Feature[] features, int resName) {
        this.sku = sku;
        this.features = features;
        this.resName = resName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so decoding depends on constant order: pro is written as 1
        // and read back as values()[1], and reordering or inserting constants changes what a
        // stored parcel decodes to.
        dest.writeInt(this.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {

        @Override
        public Product createFromParcel(Parcel input) {
            return values()[input.readInt()];
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

}
