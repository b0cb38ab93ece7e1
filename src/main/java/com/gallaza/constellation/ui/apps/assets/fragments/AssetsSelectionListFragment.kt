package com.gallaza.constellation.ui.apps.assets.fragments

import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.ui.apps.assets.models.CompactAsset
import com.gallaza.constellation.utils.mutableLiveDataOf

// Lists the assets for picking, e.g. to link them to another object or to assess them.
class AssetsSelectionListFragment : ListFragment<CompactAsset>() {

    override val selectable = true

    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.app_assets_name)) }

    override fun hasFAB() = false

    override fun getTemplate(): CompactAsset = CompactAsset()

    /**
     * Tapping an asset checks it; nothing else happens.
     */
    override fun itemSelected(item: CompactAsset) {}
}
