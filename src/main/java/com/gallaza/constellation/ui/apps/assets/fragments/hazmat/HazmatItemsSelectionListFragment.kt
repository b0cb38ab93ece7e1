/*
 * A single-select list of hazmat items that never loads data when a load starts. Once its view
 * exists it may offer the download instead. The offer appears only if the list is empty and the
 * recent user domain's empty-collection names contain HazmatMetaModel.shared. Its action stores a
 * download preference, then opens DownloadActivity with the hazmat download flag set.
 */
package com.gallaza.constellation.ui.apps.assets.fragments.hazmat

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import com.google.android.material.snackbar.Snackbar
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.services.data.DataChannel
import com.gallaza.constellation.ui.apps.assets.metamodels.HazmatMetaModel
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem
import com.gallaza.constellation.ui.onboarding.DownloadActivity
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.mutableLiveDataOf

class HazmatItemsSelectionListFragment : ListFragment<HazmatItem>() {

    /**
     * Rows can be selected, but only one at a time, because multi-select is turned off.
     */
    override val selectable = true
    override val multiSelectable = false

    /**
     * The title is lazy so that getString, which needs an attached context, runs on first access
     * and not when the fragment is constructed.
     */
    override val toolbarTitle: LiveData<String> by lazy {
        mutableLiveDataOf(getString(R.string.asset_hazmat_items))
    }

    override fun getTemplate() = HazmatItem()
    override fun itemSelected(item: HazmatItem) {}

    /**
     * The list does not fetch the library: a fetch saves no hazmat items (they are not MNObjects) yet
     * marks the collection downloaded, which would hide the download prompt below for good. The
     * library comes whole from DownloadActivity.
     */
    override fun onLoadStarted(dataChannel: DataChannel) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The prompt is considered only for an empty list. If there is no recent user domain, or
        // it has no empty-collection names, the chain stops and nothing is shown.
        if (isEmpty()) {
            dataMediator.recentUserDomain?.let { userDomain ->
                userDomain.emptyCollectionNames?.let { emptyCollectionNames ->
                    if (emptyCollectionNames.contains(HazmatMetaModel.shared)) {
                        // An indefinite snackbar stays on screen until its action is tapped or it
                        // is dismissed.
                        Snackbar.make(view, R.string.hazmat_item_download_database, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.multi_select_ok, object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    // If the fragment has been detached, context is null, so the
                                    // tap does nothing: no preference is written and no activity
                                    // starts.
                                    context?.let {
                                        // The preference is saved before the activity starts, so
                                        // it is already set when DownloadActivity begins.
                                        PreferenceUtils.setDownloadHazmatItems(it, true)
                                        val intent = Intent(it, DownloadActivity::class.java)
                                        // The extra's key is read from a string resource and its
                                        // value is always true.
                                        intent.putExtra(getString(R.string.settings_hazmat_item_download_key), true)
                                        startActivity(intent)
                                    }
                                }
                            })
                            .show()
                    }
                }
            }
        }
    }

}
