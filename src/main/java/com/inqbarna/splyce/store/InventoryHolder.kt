/*
 * Holds a loaded Inventory and hands out purchase sessions bound to an activity and request code.
 */
package com.inqbarna.splyce.store

import android.app.Activity
import com.inqbarna.billing.util.Inventory

class InventoryHolder(val inventory: Inventory) {

    fun beginPurchase(activity: Activity, requestCode: Int): PurchaseInterface {
        return PurchaseInterfaceImpl(activity, requestCode)
    }

}
