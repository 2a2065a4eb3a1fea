/*
 * Queries the inventory for skus on an initialised IabHelper and emits it as an InventoryHolder,
 * or IabFailedQueryInventory, which getInventory's retry policy retries.
 */
package com.inqbarna.splyce.store

import com.inqbarna.billing.util.IabHelper

import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposables

internal class GetInventorySingleSource(
        private val skus: List<String>,
        private val iabHelper: IabHelper) : SingleSource<InventoryHolder> {

    /**
     * Disposing the subscription shuts the helper down; otherwise the callback disposes it after
     * emitting.
     */
    private val disposable = Disposables.fromAction {
        shutdown(iabHelper)
    }

    override fun subscribe(observer: SingleObserver<in InventoryHolder>) {
        observer.onSubscribe(disposable)
        iabHelper.queryInventoryAsync(true, skus, IabHelper.QueryInventoryFinishedListener { result, inv ->
            if (!disposable.isDisposed) {
                if (result.isSuccess) {
                    observer.onSuccess(InventoryHolder(inv))
                } else {
                    observer.onError(IabFailedQueryInventory(result.message))
                }
                iabHelper.dispose()
            }
        })
    }
}
