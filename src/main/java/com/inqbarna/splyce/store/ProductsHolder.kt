/*
 * Carries the products and their purchases. Consuming them fails every time, with an
 * UnsupportedOperationException delivered through the Completable.
 */
package com.inqbarna.splyce.store

import android.content.Context
import com.inqbarna.billing.util.Purchase
import io.reactivex.Completable

class ProductsHolder(products: Set<Product>, purchases: List<Purchase>) {
    public val products: Set<Product> = products
    private val purchases: List<Purchase> = purchases

    fun consumeAllPurchases(context: Context): Completable {
        return Completable.error(UnsupportedOperationException("This is not possible to perform in this kind of build"))
    }
}
