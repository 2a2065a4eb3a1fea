// Stand-in for the in-app billing helper com.inqbarna.billing.util (a billing service), written
// from the app's calls only (store/*.kt, store/StoreFragment.java, store/loader/**). Setup succeeds;
// an inventory query answers what is owned (nothing, unless a test marked it) and store listings
// for exactly the SKUs asked for; a purchase flow answers "user cancelled" - it never grants
// anything. Ownership is changed only by a test's markOwnedForTesting/resetForTesting and by
// consuming. Every answer is posted to the main looper (Robolectric's clock drives it); a disposed
// helper answers nothing more.
package com.inqbarna.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /** The user left the purchase flow without buying. */
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /** A consume named a product that is not owned. */
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Owned SKUs of the (single, process-wide) billing account. */
    private static final Set<String> owned = new LinkedHashSet<>();

    /**
     * FOR TESTS ONLY - nothing in src/main calls it. Marks {@code sku} as owned by the billing
     * account, as if bought earlier: later inventory queries list its purchase, and a purchase flow
     * for it reports that purchase. Undo with {@link #resetForTesting()} or by consuming it.
     */
    public static void markOwnedForTesting(String sku) {
        synchronized (owned) {
            owned.add(sku);
        }
    }

    /** FOR TESTS ONLY - nothing in src/main calls it. Forgets every owned SKU. */
    public static void resetForTesting() {
        synchronized (owned) {
            owned.clear();
        }
    }

    private static boolean isOwned(String sku) {
        synchronized (owned) {
            return owned.contains(sku);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        /** {@code info} is null unless the result is a success. */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeMultiFinishedListener {
        /** {@code results} are index-aligned with {@code purchases}. */
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String base64PublicKey;
    private boolean setupDone;
    private boolean disposed;

    private int purchaseRequestCode;
    private String purchaseSku;
    private OnIabPurchaseFinishedListener purchaseListener;
    private Runnable purchaseAnswer;

    /**
     * The key would verify the signatures of purchases from a real store; the stand-in's purchases
     * are not signed, so it is only kept.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.base64PublicKey = base64PublicKey;
    }

    private void post(Runnable r) {
        handler.postAtTime(r, this, SystemClock.uptimeMillis());
    }

    private void checkUsable(String operation) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed; cannot " + operation);
        }
    }

    private void checkSetupDone(String operation) {
        checkUsable(operation);
        if (!setupDone) {
            throw new IllegalStateException("IabHelper is not set up; cannot " + operation);
        }
    }

    /** Connects to the billing service; the listener is told it succeeded. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkUsable("start setup");
        post(() -> {
            setupDone = true;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /** True after a successful setup, until dispose/shutdown. */
    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Answers the owned purchases and, when {@code querySkuDetails} is true, the store listing of
     * each SKU in {@code moreSkus}.
     *
     * @throws IllegalStateException if the helper is not set up or was disposed
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        checkSetupDone("query inventory");
        final List<String> skus = moreSkus == null ? new ArrayList<>() : new ArrayList<>(moreSkus);
        post(() -> {
            final Inventory inventory = new Inventory();
            synchronized (owned) {
                for (String sku : owned) {
                    inventory.addPurchase(new Purchase(sku));
                }
            }
            if (querySkuDetails) {
                for (String sku : skus) {
                    if (sku != null) {
                        inventory.addSkuDetails(new SkuDetails(sku));
                    }
                }
            }
            if (listener != null) {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Starts buying {@code sku}. No payment can be made here, so the flow ends as if the user
     * cancelled ({@link #IABHELPER_USER_CANCELLED}, no purchase) - unless a test has marked the SKU
     * owned, in which case that purchase is reported. The answer comes on the main looper, or at
     * once from {@link #handleActivityResult} with the same request code, whichever is first.
     *
     * @throws IllegalStateException if the helper is not set up or was disposed
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        // act is never used: no purchase screen is started. The real helper starts the store's buy
        // intent for result with requestCode, and the answer comes from that screen.
        checkSetupDone("launch purchase flow");
        cancelPendingPurchase();
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        purchaseAnswer = this::finishPurchase;
        post(purchaseAnswer);
    }

    private void cancelPendingPurchase() {
        if (purchaseAnswer != null) {
            handler.removeCallbacks(purchaseAnswer);
        }
        purchaseAnswer = null;
        purchaseListener = null;
        purchaseSku = null;
    }

    private void finishPurchase() {
        final OnIabPurchaseFinishedListener listener = purchaseListener;
        final String sku = purchaseSku;
        cancelPendingPurchase();
        if (listener == null) {
            return;
        }
        if (sku != null && isOwned(sku)) {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(
                    new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
    }

    /**
     * Returns true (and answers the pending purchase flow at once) when {@code requestCode} is the
     * pending purchase flow's; false otherwise.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored and the outcome comes only from the owned set. The real
        // helper reads the purchase and its signature from data.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        finishPurchase();
        return true;
    }

    /**
     * Consumes each purchase: an owned one stops being owned (success), any other fails with
     * {@link #BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED}.
     *
     * @throws IllegalStateException if the helper is not set up or was disposed
     */
    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        checkSetupDone("consume");
        final List<Purchase> toConsume = new ArrayList<>(purchases);
        post(() -> {
            final List<IabResult> results = new ArrayList<>();
            for (Purchase purchase : toConsume) {
                final boolean removed;
                synchronized (owned) {
                    removed = purchase != null && owned.remove(purchase.getSku());
                }
                final String sku = purchase == null ? null : purchase.getSku();
                results.add(removed
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + sku)
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + sku));
            }
            if (listener != null) {
                listener.onConsumeMultiFinished(toConsume, results);
            }
        });
    }

    /** Releases the helper: pending answers are dropped and it can no longer be used. Safe to repeat. */
    public void dispose() {
        setupDone = false;
        disposed = true;
        cancelPendingPurchase();
        handler.removeCallbacksAndMessages(this);
    }

    /** Same as {@link #dispose()}. */
    public void shutdown() {
        dispose();
    }
}
