package com.gallaza.constellation.ui.apps.assets.fragments

import androidx.lifecycle.Observer
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection

/**
 * A class that helps construct the [AssetFragment] overview [RecyclerSection]
 */
internal class AssetFragmentOverviewObserver(
        private val overviewSection: RecyclerSection
) : Observer<List<TextRI>?> {

    /**
     * Called when the data is changed.
     * @param dynamicList The new data
     */
    override fun onChanged(dynamicList: List<TextRI>?) {
        // A null list adds nothing, and the section keeps its current rows.
        dynamicList?.let { nnList ->

            for(textRI in nnList.toList()) {
                // Items are appended through a snapshot copy of the list; rows already in the
                // section are not cleared first.
                overviewSection.addNewItem(textRI)
            }
        }
    }
}
