/*
 * Runs the purchase flow for the store screen. onCreate requests the billing inventory;
 * setupInventory then keeps the products still buyable, fills the pager and preselects the
 * requested product, and each page change refreshes the title and price button. purchase starts a
 * billing flow for the current page, logs a one-time analytics event on the first success, shows a
 * result toast and finishes the activity with RESULT_OK. Inventory loading and purchasing share
 * one SerialDisposable, and activePurchase receives forwarded activity results while a purchase
 * runs.
 */
package com.inqbarna.splyce.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.inqbarna.billing.util.Inventory;
import com.inqbarna.billing.util.Purchase;
import com.inqbarna.billing.util.SkuDetails;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.analytics.AnalyticsWrapper;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.LifecycleOwnerRx;
import com.viewpagerindicator.CirclePageIndicator;

import dagger.android.support.DaggerFragment;

import io.reactivex.disposables.SerialDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public class StoreFragment extends DaggerFragment {

    private static final String TAG = "StoreFragment";
    private static final String ARG_PRODUCT = "com.inqbarna.splyce.store.ARG_PRODUCT";
    private static final int RETRY = 2;

    @Inject Preferences preferences;
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.indicator) CirclePageIndicator indicator;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.button) Button button;
    @BindView(R.id.progress) View progress;
    @BindView(R.id.empty) View noConnection;
    @BindView(R.id.b_retry) Button bRetry;

    private InventoryHolder inventoryHolder;
    private ProductsFragmentAdapter adapter;
    /**
     * Product to preselect, taken from the arguments; cleared after a successful purchase.
     */
    private Product product;
    /**
     * Non-null only while a purchase is in flight; it blocks a second purchase and receives
     * forwarded activity results.
     */
    private PurchaseInterface activePurchase = null;
    /**
     * Setting a new disposable disposes the previous one, so starting a purchase cancels a pending
     * inventory request and a retry replaces the earlier request.
     */
    private SerialDisposable disposable = LifecycleOwnerRx.setupSerialDisposable(this);

    public static StoreFragment newInstance(Product product) {
        StoreFragment purchaseFragment = new StoreFragment();
        purchaseFragment.setArguments(getCallingArguments(product));
        return purchaseFragment;
    }

    private static Bundle getCallingArguments(Product product) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT, product);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.product = requireArguments().getParcelable(ARG_PRODUCT);
        // Called before onCreateView; setupInventory and the error handler touch views bound
        // there, so their callbacks must arrive after the view exists.
        requestInventory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store, container, false);
        ButterKnife.bind(this, rootView);

        // The adapter starts with an empty list; the indicator is passed in so setProducts can
        // refresh it too.
        adapter = new ProductsFragmentAdapter(getChildFragmentManager(), indicator);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);

        // Page changes are observed through the indicator; a null product, from a position past
        // the list, is ignored.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                Product product = adapter.getProduct(position);
                if (product != null) {
                    onProductSelected(product);
                }
            }
        });
        // Starts in the loading state until inventory arrives or fails.
        progress.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        return rootView;
    }


    @OnClick(R.id.button) void purchase() {
        StoreActivity activity = (StoreActivity) requireActivity();
        int currentItem = pager.getCurrentItem();
        Product product = adapter.getProduct(currentItem);

        // Does nothing while inventory is missing, the pager is empty or a purchase is already
        // running.
        if (product == null || inventoryHolder == null || activePurchase != null) {
            return;
        }

        Timber.tag(TAG).v( "requested purchase: %s", product.sku);
        PurchaseInterface interfacePurchase = inventoryHolder.beginPurchase(activity, activity.requestCodePurchase());
        // Set before subscribing so onPurchaseResult can forward the result while the billing flow
        // is open; doFinally clears it on success, error or disposal.
        activePurchase = interfacePurchase;

        disposable.set(
            interfacePurchase.purchase(product)
                    .doFinally(() -> activePurchase = null)
                    .subscribe(it -> {
                        Product product1 = (Product) it.first;
                        Purchase purchase = (Purchase) it.second;

                        // The First purchase event is logged at most once, tracked by a flag in
                        // preferences, with the days since first run as its interval.
                        if (!preferences.analyticsEventSent("First purchase")) {
                            String interval = calculateDays(System.currentTimeMillis()-preferences.getFirstRunDate());

                            Map<String, String> params = new HashMap<>();
                            params.put("product", product.sku);
                            params.put("interval", interval);
                            AnalyticsWrapper.logEvent("First purchase", params);
                            preferences.setAnalyticsEventSent("First purchase", true);
                        }
                        String message="Success";
                        // full and pro both call purchaseTransitions; premium and fancier only
                        // change the message, and any other product keeps Success.
                        if (product1.equals(Product.full)) {
                            message = getString(R.string.alert_full_upgrade_successful_message);
                            preferences.purchaseTransitions();
                        } else if (product1.equals(Product.pro)) {
                            message = getString(R.string.alert_pro_upgrade_successful_message);
                            preferences.purchaseTransitions();
                        } else if (product1.equals(Product.premium)) {
                            message = getString(R.string.alert_premium_upgrade_successful_message);
                        } else if (product1.equals(Product.fancier)) {
                            message = getString(R.string.alert_fancy_upgrade_successful_message);
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        StoreFragment.this.product = null;
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }, e -> {
                        // A cancelled purchase gets its own message; any other error is logged and
                        // shown as a generic failure toast.
                        if (e instanceof IabPurchaseCancelled) {
                            Timber.d( "User cancelled purchase!");
                            Toast.makeText(requireContext(), getString(R.string.toast_user_cancelled_purchase), Toast.LENGTH_LONG).show();
                        } else {
                            Timber.e(e, "Failed purchase");
                            Toast.makeText(requireContext(), "Failure", Toast.LENGTH_LONG).show();
                        }
                    })
        );
    }

    // Converts a duration in milliseconds to days with one decimal
    private String calculateDays(long durationMillis) {
        // Divides by 86,400,000 ms per day: 172,800,000 ms gives 2.0 and 129,600,000 gives 1.5.
        // String.format uses the default locale, so the separator may be a comma.
        return String.format("%.1f", durationMillis / 8.64E07F);
    }

    /**
     * Switches to the content state, keeps the holder for later purchases and price lookups, and
     * loads the buyable products into the pager.
     */
    private void setupInventory(InventoryHolder holder) {
        inventoryHolder = holder;
        progress.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        final List<Product> products = getBuyableProducts(holder.getInventory());
        adapter.setProducts(products);
        // With nothing left to buy, the title says so, the purchase button is hidden and no
        // product is selected.
        if (products.isEmpty()) {
            title.setText(R.string.store_nothing_to_buy);
            button.setVisibility(View.GONE);
            return;
        }
        int index = 0;
        // A requested product that is still buyable is selected and scrolled to; otherwise the
        // title and price follow the pager's current page.
        if (product != null && products.contains(product)) {
            index = products.indexOf(product);
            onProductSelected(product);
            pager.setCurrentItem(index);
        }else {
            onProductSelected(products.get(pager.getCurrentItem()));
        }
    }

    /**
     * On failure the no-connection view is shown and the retry button is rewired to restore the
     * loading state and request again.
     */
    private void requestInventory() {
        disposable.set(
            BillingRxJavaKt.getInventory(
                    requireContext()
            ).subscribe(this::setupInventory, e -> {
                Timber.e(e, "Failed to get inventory!!");
                progress.setVisibility(View.GONE);
                noConnection.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
                bRetry.setOnClickListener(__ -> {
                    progress.setVisibility(View.VISIBLE);
                    noConnection.setVisibility(View.GONE);
                    pager.setVisibility(View.GONE);
                    requestInventory();
                });
            })
        );
    }

    /**
     * Does nothing until inventory is loaded; without SKU details the title and button keep their
     * previous text and only a log line is written.
     */
    public void onProductSelected(Product product) {
        Inventory inventory = getInventory();
        if (inventory == null) {
            return;
        }
        SkuDetails skuDetails = inventory.getSkuDetails(product.sku);
        if (skuDetails != null) {
            String buttonText = String.format(getResources().getString(R.string.button_store_purchase_with_price), skuDetails.getPrice());
            button.setText(buttonText);
            title.setText(product.resName);
        } else {
            Timber.tag(TAG).v( "no details for: %s", product.sku);
        }
    }

    /**
     * Nothing is buyable once full is owned. Otherwise each of premium, pro and fancier not yet
     * owned is listed in that order, and full is appended only if at least one was listed: owning
     * premium and pro gives [fancier, full], owning all three gives an empty list.
     */
    private List<Product> getBuyableProducts(Inventory inventory) {
        List<Product> products = new ArrayList<>();
        if (!inventory.hasPurchase(Product.full.sku)) {
            if (!inventory.hasPurchase(Product.premium.sku)) {
                products.add(Product.premium);
            }
            if (!inventory.hasPurchase(Product.pro.sku)) {
                products.add(Product.pro);
            }
            if (!inventory.hasPurchase(Product.fancier.sku)) {
                products.add(Product.fancier);
            }
            if (!products.isEmpty()) {
                products.add(Product.full);
            }
        }

        return products;
    }

    /**
     * Handle a result from the purchase by passing it to the active purchase, if any
     */
    public void onPurchaseResult(int requestCode, int resultCode, Intent data) {
        if (activePurchase != null) {
            activePurchase.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Returns null until setupInventory has stored a holder.
     */
    private Inventory getInventory() {
        return inventoryHolder != null ? inventoryHolder.getInventory() : null;
    }
}
