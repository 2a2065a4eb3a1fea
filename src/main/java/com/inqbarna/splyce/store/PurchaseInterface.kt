/*
 * Covers one purchase flow. The host activity has to forward its results to onActivityResult.
 */
package com.inqbarna.splyce.store

import android.content.Intent
import androidx.core.util.Pair
import com.inqbarna.billing.util.Purchase
import io.reactivex.Single

interface PurchaseInterface {
    fun purchase(product: Product): Single<Pair<Product, Purchase>>

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

}
