package com.inqbarna.splyce.share.helper

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Helper class to provide a fluent Api for easing sharing through protocols.
 *
 * For example, to share in facebook:
 *
 * ShareHelper.beginShare(activity, callback)
 *      .title("My title")
 *      .go(FacebookProtocol());
 */
class ShareHelper private constructor(private val activity: AppCompatActivity, private val callback: IShareCallback) {

    var title: String? = null
        private set
    var description: String? = null
        private set
    var link: String? = null
        private set

    fun link(link: String?): ShareHelper {
        this.link = link
        return this
    }

    fun title(title: String?): ShareHelper {
        this.title = title
        return this
    }

    fun description(description: String?): ShareHelper {
        this.description = description
        return this
    }

    /**
     * Starts the share in the activity's lifecycle scope and returns at once. The caller must keep
     * the returned pending share and forward activity results to it. Fields set after go may not
     * be seen by the running share.
     */
    fun go(protocol: ShareProtocol): PendingShare {
        activity.lifecycleScope.launch {
            try {
                // true means completed, false means cancelled. Each maps to its callback method.
                val shared = protocol.performShare(activity, title, description, link)
                if (shared) {
                    callback.onSuccess()
                } else {
                    callback.onCancel()
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed sharing at '%s'", protocol.name)
                callback.onError()
            }
        }

        return protocol.createPendingShare()
    }

    companion object {
        /**
         * Begins a public static helper fluent interface to easily chain parameters to populate
         * a sharing, and then `go` to a given [ShareProtocol]
         * @param activity the [AppCompatActivity] whose lifecycle scope runs the share.
         * @param callback an [IShareCallback] to report back the status of the operation.
         * @return a newly created [ShareHelper] that can be called to set parameters, and
         * *then* to do a `go`.
         */
        fun beginShare(activity: AppCompatActivity, callback: IShareCallback): ShareHelper {
            return ShareHelper(activity, callback)
        }
    }
}
