/*
 * Hosts the store screen: getCallingIntent packs the product to preselect, onCreate adds a
 * StoreFragment for it under a fixed tag, and onActivityResult uses that tag to route results
 * carrying request code 436 back to the fragment. StoreFragment starts purchases with
 * requestCodePurchase, so both sides read the code from one place.
 */
package com.inqbarna.splyce.store;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.ActionBar;

import com.inqbarna.splyce.FancyActivity;

public class StoreActivity extends FancyActivity  {

    private static final String TAG_FRAGMENT_PURCHASE = "com.inqbarna.splyce.store.TAG_FRAGMENT_PURCHASE";
    private static final String EXTRA_PRODUCT = "com.inqbarna.splyce.store.EXTRA_PRODUCT";

    public static Intent getCallingIntent(Context context, Product product) {
        Intent callingIntent = new Intent(context, StoreActivity.class);
        callingIntent.putExtra(EXTRA_PRODUCT, (Parcelable) product);
        return callingIntent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the action bar elevation to zero, which removes its shadow, only on API 21 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(0);
            }
        }

        // After recreation the fragment manager restores the existing fragment, so adding it only
        // on a fresh start avoids a duplicate under the same tag.
        if (null == savedInstanceState) {
            Product product = getIntent().getParcelableExtra(EXTRA_PRODUCT);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, StoreFragment.newInstance(product),
                            TAG_FRAGMENT_PURCHASE)
                    .commit();
        }
    }

    public int requestCodePurchase() { return 436; }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestCodePurchase()) {
            StoreFragment purchaseFragment = (StoreFragment) getSupportFragmentManager().findFragmentByTag(
                    TAG_FRAGMENT_PURCHASE);
            if (purchaseFragment != null) {
                purchaseFragment.onPurchaseResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
