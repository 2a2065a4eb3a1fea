/*
 * Disposes the held disposable when the observed lifecycle is destroyed, then unregisters itself
 * so the owner no longer holds it.
 */
package com.inqbarna.splyce.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

internal class AutoDisposeLifecycleObserver(
        private val disposable: Disposable
) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        disposable.dispose()
        owner.lifecycle.removeObserver(this)
    }

}
