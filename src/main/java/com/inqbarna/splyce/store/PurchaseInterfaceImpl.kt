/*
 * Runs one in-app purchase as an Rx chain. It initializes an IabHelper with applyRetryPolicy(3),
 * launches the purchase flow with the stored request code, and turns the callback into a success
 * pair or a typed error. The helper is kept in a field so that onActivityResult can forward the
 * activity's result to it.
 */
package com.inqbarna.splyce.store

import android.app.Activity
import android.content.Intent
import androidx.core.util.Pair
import com.inqbarna.billing.util.IabHelper
import com.inqbarna.billing.util.Purchase
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposables
import timber.log.Timber

class PurchaseInterfaceImpl(
        internal val activity: Activity,
        internal val requestCode: Int
) : PurchaseInterface {

    /**
     * Set only once initialization succeeds. While it is null, onActivityResult returns false.
     */
    internal var helper: IabHelper? = null

    override fun purchase(product: Product): Single<Pair<Product, Purchase>> {
        return Single.create(InitializeIabHelperOnSubscribe(activity))
                .applyRetryPolicy(3)
                .flatMap { iabHelper ->
                    helper = iabHelper

                    // Shuts the helper down if the subscriber disposes before the purchase
                    // callback arrives.
                    val disposable = Disposables.fromAction { iabHelper.shutdown() }
                    SingleSource<Pair<Product, Purchase>> { emitter ->
                        emitter.onSubscribe(disposable)
                        iabHelper.launchPurchaseFlow(activity, product.sku, requestCode) { result, purchase ->
                            Timber.tag("RxBilling").d("Purchased %s", purchase?.sku ?: "<nothing>")
                            // A disposed flow emits nothing here, because its dispose action has
                            // already shut the helper down.
                            if (!disposable.isDisposed) {
                                if (result.isSuccess) {
                                    emitter.onSuccess(Pair.create(product, purchase))
                                } else {
                                    // -1005: purchase cancelled by the user
                                    if (result.response == -1005) {
                                        emitter.onError(IabPurchaseCancelled())
                                    } else {
                                        emitter.onError(IabFailedPurchase(result.message))
                                    }
                                }
                                // The field still references this helper after shutdown, which is
                                // why onActivityResult checks isSetupDone.
                                iabHelper.shutdown()
                            }
                        }
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        var consumed = false
        helper?.apply {
            if (!isSetupDone) {
                Timber.tag("RxBilling").w("Requested on activityResult, but helper has been already disposed!!")
            } else {
                // consumed takes whatever handleActivityResult reports. It stays false when there
                // is no helper or setup is not done.
                consumed = handleActivityResult(requestCode, resultCode, data)
            }
        }
        return consumed
    }



}
