/*
 * Lets a running share claim the activity results its host forwards to it.
 */
package com.inqbarna.splyce.share.helper

import android.content.Intent

interface PendingShare {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
