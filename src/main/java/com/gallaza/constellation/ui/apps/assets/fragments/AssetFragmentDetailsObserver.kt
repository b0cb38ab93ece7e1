/*
 * Adds each non-null text item from an observed list to a recycler section; a null list or null
 * entries are ignored.
 */
package com.gallaza.constellation.ui.apps.assets.fragments

import androidx.lifecycle.Observer
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection

private class AssetFragmentDetailsObserver<T>(private val detailsSection: RecyclerSection) : Observer<List<TextRI?>?> {
    /**
     * Nothing is cleared first, so each change appends its items after those already in the
     * section.
     */
    override fun onChanged(dynamicList: List<TextRI?>?) { dynamicList?.filterNotNull()?.forEach {
            detailsSection.addNewItem(it)
        }
    }
}
