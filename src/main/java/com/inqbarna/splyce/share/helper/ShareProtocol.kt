package com.inqbarna.splyce.share.helper

import android.app.Activity
import java.net.MalformedURLException

interface ShareProtocol {
    /**
     * Used in log and error messages.
     */
    val name: String

    /**
     * Shares the given data, with the given [Activity] representing the context.
     *
     * @return true if user completed share operation, false if cancelled, throws any kind
     * of exception associated otherwise
     *
     * @throws MalformedURLException if url is not valid
     */
    @Throws(MalformedURLException::class)
    suspend fun performShare(activity: Activity, title: String?, description: String?, link: String?): Boolean
    /**
     * Gives an object that routes activity results for this protocol. Callers keep it until the
     * share ends.
     */
    fun createPendingShare(): PendingShare
}
