/*
 * A PendingShare that never claims an activity result: it returns false for every request.
 */
package com.inqbarna.splyce.share.helper

import android.content.Intent

@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate")
internal class EmptyPendingShare : PendingShare {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
}
