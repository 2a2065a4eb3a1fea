/*
 * Adapts a Java Consumer into a Kotlin (T) -> Unit function.
 */
@file:JvmName("JvmLambda")

package com.inqbarna.splyce.utils

import androidx.core.util.Consumer

fun <T> jvmLambda(consumer: Consumer<T>): (T) -> Unit {
	return {
		consumer.accept(it)
	}
}
