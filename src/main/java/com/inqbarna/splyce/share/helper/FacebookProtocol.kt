/*
 * Posts a link through the Facebook SDK share dialog and turns its callback into a suspending
 * result: true on success, false on cancel, an exception on error. A single CallbackManager per
 * instance is shared by the dialog callback and the PendingShare from createPendingShare. Activity
 * results that the host forwards to that PendingShare are what resume the suspended share.
 */
package com.inqbarna.splyce.share.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * Shares a link through Facebook's [ShareDialog].
 */
class FacebookProtocol : ShareProtocol {

    override val name = "Facebook"
    private val callbackManager = CallbackManager.Factory.create()

    override fun createPendingShare(): PendingShare {
        return object : PendingShare {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                return callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override suspend fun performShare(
        activity: Activity,
        title: String?,
        description: String?,
        link: String?
    ): Boolean {
        // A null link throws IllegalArgumentException before any dialog is built.
        require(link != null) { "Actually we need at least the link, don't we?" }
        val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setQuote(title)
                .build()

        val dialog = ShareDialog(activity)
        // When the SDK cannot show this content in automatic mode, the share fails at once without
        // suspending.
        if (!dialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
            throw ShareFailedToPostError(name)
        }

        // The callback is registered before show, so the dialog's result always has a listener to
        // resume the coroutine.
        return suspendCancellableCoroutine { cont ->
            dialog.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result) {
                    cont.resume(true)
                }

                override fun onCancel() {
                    cont.resume(false)
                }

                override fun onError(error: FacebookException) {
                    Timber.e(error, "Failed to share on facebook!")
                    cont.resumeWithException(error)
                }
            })
            dialog.show(content)
        }
    }
}
