/*
 * Shows compact assets through the shared ListFragment, sorted by date in descending order. The
 * FAB opens the template list so that a new asset starts from a template, and tapping an item
 * opens the asset screen for that asset's id.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.ListFragment
import com.gallaza.constellation.components.viewmodels.ListFragmentVM
import com.gallaza.constellation.ui.apps.assets.models.CompactAsset
import com.gallaza.constellation.utils.mutableLiveDataOf

/**
 * The assets stored on the device, newest first; the FAB makes a new one from a template.
 */
open class AssetsListFragment : ListFragment<CompactAsset>() {

    /**
     * Lazy because getString needs an attached fragment. The title is read once and then stays
     * fixed.
     */
    override val toolbarTitle: LiveData<String>? by lazy { mutableLiveDataOf(getString(R.string.app_assets_name)) }

    override val dynamicFilters = true

    /**
     * Gives null when no sort option has the date action id, which leaves no default sort.
     */
    override val defaultSortMode: ListFragmentVM.SortOption? get() = sortOptions.firstOrNull { it.id == R.id.action_sort_date }

    /**
     * false sorts dates in descending order, so the newest assets come first.
     */
    override val defaultSortAscending get() = false

    override fun onFABClicked() {
        findNavController().navigate(NavGraphDirections.actionGlobalAssetTemplateListFragment())
    }

    override fun getTemplate(): CompactAsset = CompactAsset()

    override fun itemSelected(item: CompactAsset) {
        // false marks an existing asset, and the asset's name becomes the screen title.
        findNavController().navigate(NavGraphDirections.actionGlobalAssetFragment(item.id, false, item.name))
    }
}
