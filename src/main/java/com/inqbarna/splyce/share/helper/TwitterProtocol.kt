/*
 * Shares a link to Twitter through TweetComposer and turns the composer's activity result into a
 * suspending Boolean. performShare stores the coroutine's continuation in cancellableContinuation
 * and starts the compose activity. A PendingShare from createPendingShare must then receive the
 * host activity's onActivityResult, which resumes that continuation. A result that arrives before
 * any share has started is only logged.
 */
package com.inqbarna.splyce.share.helper

import android.app.Activity
import android.content.Intent

import com.twitter.sdk.android.tweetcomposer.TweetComposer

import java.net.URL

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

import timber.log.Timber

/**
 * Class that handles twitter share.
 */

class TwitterProtocol : ShareProtocol {
    private var cancellableContinuation: CancellableContinuation<Boolean>? = null

    override val name = "Twitter"

    override fun createPendingShare(): PendingShare {
        return object : PendingShare {
            /**
             * Returns true for this protocol's request code so the caller can stop routing the
             * result, and resumes with true only for RESULT_OK.
             */
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (requestCode == RC_TWITTER_SHARE) {
                    val c = cancellableContinuation
                    if (c != null) {
                        c.resume(resultCode == Activity.RESULT_OK)
                    } else {
                        Timber.e(IllegalStateException(), "Got twitter response, but there was no continuation setup")
                    }
                    return true
                } else {
                    return false
                }
            }
        }
    }

    override suspend fun performShare(activity: Activity, title: String?, description: String?, link: String?): Boolean {
        val url = link ?: throw IllegalArgumentException("Actually we need at least the link, don't we?")
        val builder = TweetComposer.Builder(activity)
                .url(URL(url))

        (description ?: title)?.let {
            builder.text(it)
        }
        return suspendCancellableCoroutine { c ->
            cancellableContinuation = c
            activity.startActivityForResult(builder.createIntent(), RC_TWITTER_SHARE)
        }
    }

    companion object {
        private const val RC_TWITTER_SHARE = 333
    }
}
