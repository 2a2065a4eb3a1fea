/*
 * Consumes the given purchases on an initialised IabHelper as a Completable, logging each consume
 * result and completing once the asynchronous consume finishes.
 */
package com.inqbarna.splyce.store

import com.inqbarna.billing.util.IabHelper
import com.inqbarna.billing.util.Purchase

import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import timber.log.Timber

internal class ConsumePurchasesCompletableSource(
        private val targetPurchases: List<Purchase>,
        private val iabHelper: IabHelper)
    : CompletableSource {

    /**
     * Disposing the subscription shuts the helper down through shutdown.
     */
    private val disposable: Disposable = Disposables.fromAction {
        shutdown(iabHelper)
    }

    override fun subscribe(co: CompletableObserver) {
        co.onSubscribe(disposable)
        iabHelper.consumeAsync(targetPurchases,
                IabHelper.OnConsumeMultiFinishedListener { purchases, results ->
                    purchases.withIndex().forEach {
                        // Each purchase is logged with the result at the same index.
                        val result = results[it.index]
                        Timber.tag("RxBilling").d("Purchase (%s) consume result: %s", it.value.sku, getInformationMessage(result))
                    }
                    if (!disposable.isDisposed) {
                        co.onComplete()
                    }
                    // Runs whether or not the observer had disposed.
                    shutdown(iabHelper)
                })
    }
}
