/*
 * Lets the user check assets in the shared ListFragment, with no FAB. When the list is left, each
 * checked asset is sent as a link broadcast, unless a view model id in the arguments means the
 * selection is shared with the opener.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.assets.models.CompactAsset
import com.gallaza.constellation.ui.other.links.models.LinkDetails
import com.gallaza.constellation.ui.other.links.viewmodels.LinksVM
import com.gallaza.constellation.utils.mutableLiveDataOf

// Lists the assets for picking, e.g. to link them to another object or to assess them.
class AssetsSelectionListFragment : ListFragment<CompactAsset>() {

    /**
     * Turns on checking, which collects the chosen items in listFragmentVM.selectedItems for
     * setResult to read.
     */
    override val selectable = true

    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.app_assets_name)) }

    /**
     * No FAB, because this list only picks existing assets.
     */
    override fun hasFAB() = false

    override fun getTemplate(): CompactAsset = CompactAsset()

    /**
     * Tapping an asset checks it; nothing else happens.
     */
    override fun itemSelected(item: CompactAsset) {}

    /**
     * Leaving the list hands the checked assets to the links screen that opened it; a screen that
     * shares the selection (a new assessment's) reads them itself.
     */
    override fun setResult() {
        // A view model id in the arguments means the selection is shared, so no broadcast is sent.
        // Null arguments count as having no id.
        if (arguments?.containsKey(ListFragment.Keys.VIEW_MODEL_ID) == true) return
        listFragmentVM.selectedItems.value.forEach {
            // Sends one broadcast per checked asset, carrying its id, the assets collection and
            // its list text as the label. When nothing is checked, nothing is sent.
            LinksVM.sendLinkObjectBroadcast(requireContext(), LinkDetails(it.id, MongoCollection.assets, it.listItemPrimaryText))
        }
    }
}
