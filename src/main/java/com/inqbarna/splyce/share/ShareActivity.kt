/*
 * Shows a list of features with a share button, finds out through a loader which supported social
 * apps are installed, and starts a share on the one the user picks. The loader result fills
 * installedApps. The chooser then opens from the button, or by itself on the first useful load
 * when preferences say a share already happened; with only one app it selects that app directly.
 * Selecting an app builds a ShareHelper and keeps the returned PendingShare, so onActivityResult
 * can forward results to it until it claims one. A successful share is recorded in preferences,
 * sets RESULT_OK and finishes the activity.
 */
package com.inqbarna.splyce.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.Toast
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.inqbarna.splyce.FancyActivity
import com.inqbarna.splyce.R
import com.inqbarna.splyce.adapters.FeatureAdapter
import com.inqbarna.splyce.preferences.Preferences
import com.inqbarna.splyce.share.helper.FacebookProtocol
import com.inqbarna.splyce.share.helper.IShareCallback
import com.inqbarna.splyce.share.helper.PendingShare
import com.inqbarna.splyce.share.helper.ShareHelper
import com.inqbarna.splyce.share.helper.TwitterProtocol
import com.inqbarna.splyce.share.util.InstalledApp
import com.inqbarna.splyce.share.util.InstalledSocialAppsLoader
import com.inqbarna.splyce.share.util.InstalledSocialAppsVerifier
import com.inqbarna.splyce.store.Feature
import com.inqbarna.splyce.utils.Utils
import javax.inject.Inject
import timber.log.Timber

class ShareActivity : FancyActivity(), LoaderManager.LoaderCallbacks<InstalledSocialAppsVerifier> {

    /**
     * True when preferences recorded a share before launch; it makes cancelling the chooser or the
     * share close the activity instead of leaving it open.
     */
    private var startedWithShareDone = false
    /**
     * One-shot flag: the chooser opens on the first load that finds apps, then the flag is cleared
     * so later reloads do not reopen it.
     */
    private var triggerShareAutomatically = false
    private val features = arrayOf(Feature.colorForShare, Feature.transitionForShare)

    @BindView(R.id.list)
    lateinit var listView: ListView

    @BindView(R.id.btn_share)
    lateinit var share: View

    @Inject
    lateinit var preferences: Preferences

    /**
     * Filled only by onLoadFinished and read by showShareDialog, so before the first load the
     * chooser has no entries.
     */
    private val installedApps = mutableListOf<InstalledApp>()
    /**
     * Set by onSelection and cleared once a forwarded activity result is claimed; the dismiss
     * listener also reads it to tell an app choice from a plain dismissal.
     */
    private var pendingShare: PendingShare? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        ButterKnife.bind(this)
        share.setOnClickListener { showShareDialog() }
        listView.setDivider(resources.getDrawable(R.drawable.transparent_draw))
        listView.setDividerHeight(Utils.pxFromDp(this, 2))
        listView.adapter = FeatureAdapter(this, features)

        if (preferences.isShared) {
            startedWithShareDone = true
            triggerShareAutomatically = true
        }

        // Loader id 0; the saved state is passed as args, but onCreateLoader does not read them.
        LoaderManager.getInstance(this).initLoader(0, savedInstanceState, this)
    }

    private fun showShareDialog() {
        val availableApps = installedApps
        // With exactly one installed app the chooser is skipped and that app is shared at once.
        if (availableApps.size == 1) {
            val application = availableApps.first()
            onSelection(application)
        } else {
            MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.share_network_chooser)
                    .setAdapter(createAdapter(availableApps, this), { _, witch -> onSelection(availableApps[witch]) })
                    .setOnCancelListener {
                        // Cancel and dismiss both close the activity only when it was opened after
                        // a share; choosing an app also dismisses, and its share then goes on.
                        if (startedWithShareDone) finish()
                    }
                    .setOnDismissListener {
                        if (startedWithShareDone && pendingShare == null) finish()
                    }
                    .show()
        }
    }

    private fun onSelection(app: InstalledApp) {
        val callback = object : IShareCallback {
            override fun onSuccess() {
                Timber.i("Share successfull!!")
                preferences.isShared = true
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onCancel() {
                Timber.i("User cancelled share!")
                // Cancelling the share keeps the activity open unless it was opened after an
                // earlier share.
                if (startedWithShareDone) finish()
            }

            override fun onError() {
                Timber.e("Share failed!!")
                // Errors only show a toast: the activity stays open and pendingShare keeps its
                // value.
                Toast.makeText(this@ShareActivity, R.string.alert_error_title, Toast.LENGTH_SHORT).show()
            }
        }
        val helper = ShareHelper
                .beginShare(this, callback)
                .title(resources.getString(R.string.app_name))
                .description(resources.getString(R.string.url_share_title))
                .link("http://app.example")

        // appKey 0 goes to Facebook and 1 to Twitter; any other key starts no share and sets
        // pendingShare to null.
        pendingShare = when(app.appKey) {
            0 -> helper.go(FacebookProtocol())
            1 -> helper.go(TwitterProtocol())
            else -> null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When a pending share returns false, the result goes on to the superclass; when it claims
        // the result, pendingShare is cleared.
        if (pendingShare?.onActivityResult(requestCode, resultCode, data) == false) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            pendingShare = null
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<InstalledSocialAppsVerifier> {
        return InstalledSocialAppsLoader(this)
    }

    override fun onLoadFinished(loader: Loader<InstalledSocialAppsVerifier>, installedSocialAppsVerifier: InstalledSocialAppsVerifier) {
        // The list is rebuilt on each delivery with key 0 before key 1, so the chooser order stays
        // the same; an index yields null when that app is not installed.
        installedApps.clear()
        installedSocialAppsVerifier[0]?.let {
            installedApps.add(it)
        }

        installedSocialAppsVerifier[1]?.let {
            installedApps.add(it)
        }

        if (installedApps.isEmpty()) {
            // With no supported app installed, the share button is disabled and no chooser opens
            // by itself.
            share.isEnabled = false
        } else if (triggerShareAutomatically) {
            showShareDialog()
            triggerShareAutomatically = false
        }
    }

    override fun onLoaderReset(loader: Loader<InstalledSocialAppsVerifier>) {
        installedApps.clear()
    }

    companion object {
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, ShareActivity::class.java)
        }

        private fun createAdapter(apps: List<InstalledApp>, context: Context): ListAdapter =
                SimpleAdapter(
                    context,
                    apps.map { mapOf("icon" to it, "name" to it.name) },
                    R.layout.simple_social_network,
                    arrayOf("icon", "name"),
                    intArrayOf(R.id.iv_icon, R.id.tv_name)
                ).apply {
                    // Draws the app's icon for the "icon" entry; returning false for the name
                    // string, or for any view that is not an ImageView, leaves binding to
                    // SimpleAdapter's default.
                    viewBinder = SimpleAdapter.ViewBinder { view, data, _ ->
                        val app = data as? InstalledApp ?: return@ViewBinder false
                        val v = view as? ImageView ?: return@ViewBinder false
                        val ctx = view.context
                        v.setImageDrawable(app.getIcon(ctx))
                        true
                    }
                }
    }
}
