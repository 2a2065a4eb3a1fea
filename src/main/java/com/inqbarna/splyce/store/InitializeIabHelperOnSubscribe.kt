/*
 * Wraps the asynchronous IabHelper setup in an RxJava Single. Subscribing creates a helper, stores
 * it in an atomic reference and starts setup, and the setup callback then emits either the helper
 * or an IabInitializeError. The same reference is shared by delivery and by the dispose action,
 * and each tries to clear it with compareAndSet. Only the one that succeeds keeps the helper:
 * delivery passes it to the subscriber, while disposal shuts it down.
 */
package com.inqbarna.splyce.store

import android.content.Context
import com.inqbarna.billing.util.IabHelper
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.atomic.AtomicReference
import timber.log.Timber

internal class InitializeIabHelperOnSubscribe(private val context: Context) : SingleOnSubscribe<IabHelper> {
    /**
     * Holds the helper until it is either delivered or shut down; null means one of those two
     * paths has already claimed it.
     */
    private val iabHelperRef: AtomicReference<IabHelper?> = AtomicReference()
    private lateinit var disposable: Disposable

    override fun subscribe(emitter: SingleEmitter<IabHelper>) {
        disposable = Disposables.fromAction { shutdownIabHelper() }
        val iabHelper = IabHelper(context.applicationContext, "YOUR_BASE64_ENCODED_PUBLIC_KEY")
        iabHelperRef.set(iabHelper)
        // The helper is stored before the disposable is registered, so an immediate dispose can
        // still find it and shut it down.
        emitter.setDisposable(disposable)
        iabHelper.startSetup { result ->
            if (result.isSuccess) {
                if (!disposable.isDisposed) {
                    Timber.tag("RxBilling").d("IabHelper initialized")
                    deliverResult(emitter, iabHelper)
                } else {
                    // Stop this operation if subscriber unsubscribed and have not been informed
                    disposable.dispose()
                }
            } else {
                if (!disposable.isDisposed) {
                    emitter.onError(IabInitializeError(result.message))
                } else {
                    Timber.tag("RxBilling").e("Failed to initialize iabHelper: %s", result.message)
                }
                disposable.dispose()
            }
        }
    }


    private fun deliverResult(emitter: SingleEmitter<IabHelper>, helper: IabHelper) {
        // Deliver helper only if it hasn't been disposed at the meantime
        if (iabHelperRef.compareAndSet(helper, null)) {
            if (!emitter.isDisposed) {
                emitter.onSuccess(helper)
            } else {
                // If the subscriber has been disposed, call shutdown on helper instance
                helper.shutdown()
            }
        } else {
            // Reaching here means the reference was already cleared by shutdownIabHelper.
            if (helper.isSetupDone) {
                Timber.e("Illegal state, helper wasn't disposed")
            }
        }


    }

    private fun shutdownIabHelper() {
        var helper: IabHelper?
        do {
            // The loop retries whenever the reference changes between get and compareAndSet. A
            // null reference means the helper was already delivered or shut down, so nothing
            // happens.
            helper = iabHelperRef.get() ?: return
        } while (!iabHelperRef.compareAndSet(helper, null))

        helper!!.shutdown()
    }

}
