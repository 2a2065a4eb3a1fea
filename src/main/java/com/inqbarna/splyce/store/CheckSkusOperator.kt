/*
 * Turns a Single of an initialised IabHelper into a Single of ProductsHolder by wrapping each
 * downstream observer in CheckSkusSingleOberver.
 */
package com.inqbarna.splyce.store

import com.inqbarna.billing.util.IabHelper

import io.reactivex.SingleObserver
import io.reactivex.SingleOperator

internal class CheckSkusOperator(private val skus: List<String>) : SingleOperator<ProductsHolder, IabHelper> {

    override fun apply(observer: SingleObserver<in ProductsHolder>): SingleObserver<in IabHelper> {
        return CheckSkusSingleOberver(skus, observer)
    }
}
