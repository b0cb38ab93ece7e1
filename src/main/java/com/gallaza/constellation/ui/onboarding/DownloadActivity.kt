/*
 * Hands the download to a DownloadCollectionsViewModel and observes two things from it: progress
 * messages, which drive a DownloadView, and the final response. The collections come from the
 * intent extras and the hazmat preference. On success, a full download clears the forced-download
 * flag. Then the activity either finishes, or, when started from onboarding, swaps in
 * QuickConfigFragment with a Done menu item that opens the main screen. showingQuickConfig is
 * saved across recreation so the progress view stays hidden and the menu stays right.
 */
package com.gallaza.constellation.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.RemoteModelType
import com.gallaza.constellation.components.ui.DownloadView
import com.gallaza.constellation.services.data.asynctasks.DownloadCollectionAsyncTask
import com.gallaza.constellation.services.data.exceptions.DataMediatorException
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.viewmodels.DownloadCollectionsViewModel
import com.gallaza.constellation.ui.BaseActivity
import com.gallaza.constellation.ui.MainActivity
import com.gallaza.constellation.ui.apps.assets.metamodels.HazmatMetaModel
import com.gallaza.constellation.utils.PreferenceUtils
import timber.log.Timber

/**
 * Downloads collections from the server into the local database and shows the progress.
 * Extras: settings_hazmat_item_download_key downloads the hazmat database;
 * settings_data_download_all_key every collection; new_user_download_key comes from onboarding,
 * every collection when true (a new user), otherwise those not downloaded yet, and the download is
 * followed by the quick configuration before the main screen.
 */
class DownloadActivity : BaseActivity() {

    /**
     * Created on first use and kept by the provider across recreation, so the running download
     * belongs to this view model, not to the activity instance.
     */
    private val downloadViewModel by lazy {
        ViewModelProviders.of(this).get(DownloadCollectionsViewModel::class.java)
    }

    /**
     * Only checks that the extra exists, not its value. startDownload always puts it, so
     * onboarding is true there even when the user did not change.
     */
    private val onboarding: Boolean
        get() = intent.hasExtra(getString(R.string.new_user_download_key))

    private var showingQuickConfig = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        // Restored after recreation; false on a first start.
        showingQuickConfig = savedInstanceState?.getBoolean(SHOWING_QUICK_CONFIG) ?: false
        val downloadView = ActivityCompat.requireViewById<DownloadView>(this, R.id.download_view)
        // The quick config was already showing, so the progress view must stay hidden.
        if (showingQuickConfig) downloadView.visibility = View.GONE

        downloadViewModel.progressUpdatesLive.observe(this, Observer<Message> { message ->
            message?.data?.let { showProgress(downloadView, it) }
        })
        downloadViewModel.downloadLive.observe(this, Observer<DataMediatorResponse<Void>> { response ->
            response?.let { onDownloadFinished(it) }
        })

        // The download starts only on a first creation. After recreation the observers above
        // re-attach to the same view model instead of starting again.
        if (savedInstanceState == null) {
            downloadView.setIndeterminate(true)
            downloadViewModel.download(collectionsToDownload())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SHOWING_QUICK_CONFIG, showingQuickConfig)
    }

    private val isFullDownload: Boolean
        get() = intent.getBooleanExtra(getString(R.string.settings_data_download_all_key), false) ||
                intent.getBooleanExtra(getString(R.string.new_user_download_key), false)

    private fun collectionsToDownload(): List<BaseMetaModel> {
        // The hazmat extra wins over everything else. With it set, only hazmat is downloaded, even
        // when download-all is also set.
        if (intent.getBooleanExtra(getString(R.string.settings_hazmat_item_download_key), false)) {
            return listOf(HazmatMetaModel.shared)
        }
        val collections = if (isFullDownload) {
            RemoteModelType.remoteModels
        } else {
            // With no recent user domain, nothing is downloaded.
            dataMediator.recentUserDomain?.emptyCollectionNames ?: listOf()
        }
        // The hazmat database is large, so it only comes along when its download is turned on
        return if (PreferenceUtils.getDownloadHazmatItems(this)) collections else collections - HazmatMetaModel.shared
    }

    private fun showProgress(downloadView: DownloadView, data: Bundle) {
        // Messages without a status are ignored.
        val status = data.getString(DownloadCollectionAsyncTask.BundleKey.STATUS) ?: return
        val progress = data.getLong(DownloadCollectionAsyncTask.BundleKey.PROGRESS)
        val maxProgress = data.getLong(DownloadCollectionAsyncTask.BundleKey.MAX_PROGRESS)

        // For example, the status "downloading" is shown as "Downloading".
        downloadView.setTitle(status.replaceFirstChar { it.uppercase() })
        downloadView.setSubtitle(data.getString(DownloadCollectionAsyncTask.BundleKey.COLLECTION) ?: "")
        // Sizes and counts are unknown while indexing and before the first bytes arrive
        val determinate = status != DownloadCollectionAsyncTask.Status.indexing.name && maxProgress > 0
        // The view stays indeterminate while indexing, or while maxProgress is 0 or below.
        downloadView.setIndeterminate(!determinate)
        if (!determinate) return
        // Downloading reports bytes; every other determinate status reports a count of items.
        if (status == DownloadCollectionAsyncTask.Status.downloading.name) {
            downloadView.updateProgressBytes(progress, maxProgress)
        } else {
            downloadView.updateProgressCount(progress, maxProgress)
        }
    }

    private fun onDownloadFinished(response: DataMediatorResponse<Void>) {
        try {
            // Throws on failure. The user then sees a warning and stays on this screen, with the
            // flag untouched and no navigation.
            response.execute()
        } catch (e: DataMediatorException) {
            Timber.e(e, "Download failed")
            Snackbar.make(ActivityCompat.requireViewById<View>(this, android.R.id.content), R.string.warning_error, Snackbar.LENGTH_LONG).show()
            return
        }
        // Read again from the intent, so it agrees with the choice made in collectionsToDownload.
        if (isFullDownload) {
            // Everything has been downloaded afresh, so no further download is forced
            PreferenceUtils.setForceDownload(this, false)
        }
        // After onboarding, the quick configuration comes before the main screen. Any other caller
        // simply returns.
        if (onboarding) {
            showQuickConfig()
        } else {
            finish()
        }
    }

    private fun showQuickConfig() {
        // The final response can be delivered again once the observer re-attaches after
        // recreation. This guard keeps the fragment from being replaced a second time, since the
        // fragment manager has already restored it.
        if (showingQuickConfig) return
        showingQuickConfig = true
        ActivityCompat.requireViewById<DownloadView>(this, R.id.download_view).visibility = View.GONE
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, QuickConfigFragment())
            .commit()
        // Rebuilds the menu so the Done item appears.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (showingQuickConfig) {
            // The Done item exists only while the quick config is showing.
            menu.add(Menu.NONE, DONE_ITEM_ID, Menu.NONE, R.string.action_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == DONE_ITEM_ID) {
            // Onboarding is over: the main screen starts afresh without the login screens behind it
            startActivity(Intent(this, MainActivity::class.java).apply {
                // Clears the task so Back does not return to the login or download screens.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private companion object {
        const val SHOWING_QUICK_CONFIG = "showing_quick_config"
        /**
         * Menu.FIRST is the id of the only item this activity adds.
         */
        const val DONE_ITEM_ID = Menu.FIRST
    }
}
