/*
 * Exposes IabHelper billing calls as RxJava types on Context. Each entry point creates a Single
 * that initialises an IabHelper through InitializeIabHelperOnSubscribe, then hands the helper to
 * an operator or source that queries or consumes and later shuts it down. checkPurchases and
 * getInventory apply applyRetryPolicy, so an IabError re-runs the whole chain, initialisation
 * included, while consumePurchases has no retry. The helpers below map an Inventory to owned
 * products and purchases.
 */
package com.inqbarna.splyce.store

import android.content.Context

import com.inqbarna.billing.util.IabHelper
import com.inqbarna.billing.util.IabResult
import com.inqbarna.billing.util.Inventory
import com.inqbarna.billing.util.Purchase

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import timber.log.Timber

private const val TAG = "RxBilling"

private const val MaxRetries = 3

@JvmOverloads
fun Context.checkPurchases(skus: List<String> = Product.getSkus()): Single<ProductsHolder> = Single.create(
        InitializeIabHelperOnSubscribe(this)
)
        .lift(CheckSkusOperator(skus))
        .applyRetryPolicy(MaxRetries)

fun Context.consumePurchases(purchases: List<Purchase>): Completable = Single.create(
        InitializeIabHelperOnSubscribe(this)
)
        .flatMapCompletable { ConsumePurchasesCompletableSource(purchases, it) }

@JvmOverloads
fun Context.getInventory(skus: List<String> = Product.getSkus()): Single<InventoryHolder> = Single.create(
        InitializeIabHelperOnSubscribe(this)
)
        .flatMap<InventoryHolder>({ GetInventorySingleSource(skus, it) })
        .applyRetryPolicy(MaxRetries)

// Resubscribes on IabError at most max times per subscription; other errors pass through.
internal fun <T> Single<T>.applyRetryPolicy(max: Int): Single<T> = retryWhen { errorObservable: Flowable<Throwable> ->
    var retries = 0
    // retries is shared by every error of one subscription: with max 3, the first three IabErrors
    // emit true and resubscribe, and the fourth (retries 4) is rethrown, for at most four
    // attempts.
    errorObservable.flatMap { error ->
        if (error is IabError && ++retries <= max) {
            Timber.tag(TAG).d(error, "Error intercepted, will retry")
            Flowable.just(true)
        } else {
            Flowable.error<Boolean>(error)
        }
    }
}

internal fun getInformationMessage(result: IabResult): String {
    return if (result.isSuccess) {
        "Suceeded!"
    } else {
        "Failed ==> " + result.message
    }
}

/**
 * Does nothing when setup has not completed, so it can run after a failed initialisation.
 */
internal fun shutdown(iabHelper: IabHelper) {
    if (iabHelper.isSetupDone) {
        Timber.tag(TAG).d("Clean up IabHelper")
        iabHelper.dispose()
    }
}

/**
 * Owning full implies all four products; otherwise each owned single product is added, and owning
 * all three also adds full, while premium and pro alone give just those two.
 */
internal fun getBuyedProducts(inventory: Inventory): Set<Product> {
    val products = HashSet<Product>()
    if (inventory.hasPurchase(Product.full.sku)) {
        products.add(Product.premium)
        products.add(Product.pro)
        products.add(Product.fancier)
        products.add(Product.full)
    } else {
        if (inventory.hasPurchase(Product.premium.sku))
            products.add(Product.premium)
        if (inventory.hasPurchase(Product.pro.sku))
            products.add(Product.pro)
        if (inventory.hasPurchase(Product.fancier.sku))
            products.add(Product.fancier)

        if (products.size >= 3)
            products.add(Product.full)
    }
    return products
}

/**
 * Lists purchases in the fixed order premium, pro, fancier, full, skipping unowned SKUs; an
 * inventory with none gives an empty list.
 */
internal fun getPurchases(inventory: Inventory): List<Purchase> {
    val purchases = ArrayList<Purchase>()
    if (inventory.hasPurchase(Product.premium.sku)) {
        purchases.add(inventory.getPurchase(Product.premium.sku))
    }

    if (inventory.hasPurchase(Product.pro.sku)) {
        purchases.add(inventory.getPurchase(Product.pro.sku))
    }

    if (inventory.hasPurchase(Product.fancier.sku)) {
        purchases.add(inventory.getPurchase(Product.fancier.sku))
    }

    if (inventory.hasPurchase(Product.full.sku)) {
        purchases.add(inventory.getPurchase(Product.full.sku))
    }
    return purchases


}
