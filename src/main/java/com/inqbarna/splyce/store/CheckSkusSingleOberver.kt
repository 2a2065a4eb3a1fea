/*
 * Receives the initialised IabHelper, queries the inventory for skus and emits owned products and
 * purchases as a ProductsHolder, or IabFailedQueryInventory, then shuts the helper down.
 */
package com.inqbarna.splyce.store

import com.inqbarna.billing.util.IabHelper

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable

internal class CheckSkusSingleOberver(
        private val skus: List<String>,
        private val child: SingleObserver<in ProductsHolder>) : SingleObserver<IabHelper> {

    private val disposable = SerialDisposable()

    /**
     * The child gets the SerialDisposable, not the upstream one, so disposing it also disposes the
     * upstream and the callback's isDisposed check sees it.
     */
    override fun onSubscribe(d: Disposable) {
        disposable.set(d)
        child.onSubscribe(disposable)
    }

    override fun onSuccess(t: IabHelper) {
        t.queryInventoryAsync(false, skus, IabHelper.QueryInventoryFinishedListener { result, inv ->
            if (!disposable.isDisposed) {
                if (result.isSuccess) {
                    val products = getBuyedProducts(inv)
                    val purchases = getPurchases(inv)
                    child.onSuccess(ProductsHolder(products, purchases))
                } else {
                    child.onError(IabFailedQueryInventory(result.message))
                }
                shutdown(t)
            }
        })
    }


    /**
     * Setting null disposes the upstream disposable the container held.
     */
    override fun onError(e: Throwable) {
        child.onError(e)
        disposable.set(null)
    }
}
