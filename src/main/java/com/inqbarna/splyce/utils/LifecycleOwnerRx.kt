/*
 * Ties Rx disposables to a LifecycleOwner: each one gets an observer that disposes it on destroy,
 * and two helpers create serial or composite containers already bound this way.
 */
@file:JvmName("LifecycleOwnerRx")

package com.inqbarna.splyce.utils

import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable

fun LifecycleOwner.selfDispose(disposable: Disposable) {
	lifecycle.addObserver(AutoDisposeLifecycleObserver(disposable))
}

inline fun LifecycleOwner.setupSerialDisposable(): SerialDisposable {
	return SerialDisposable().also {
		selfDispose(it)
	}
}

fun LifecycleOwner.setupCompositeDisposable(): CompositeDisposable {
	return CompositeDisposable().also {
		selfDispose(it)
	}
}
