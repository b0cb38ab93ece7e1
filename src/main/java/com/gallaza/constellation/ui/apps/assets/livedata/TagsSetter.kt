/*
 * Copies an edited tag list into the current item's existing tags list rather than assigning a new
 * list to the item.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.databinding.ObservableList
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import dev.percula.ktx.replaceWith

class TagsSetter(private val parent: HazmatItemLDTags) :
    (ObservableList<String>?, DataBindingLiveData<ObservableList<String>?, Asset>) -> Unit {
    override fun invoke(tags: ObservableList<String>?, dataBindingLiveData: DataBindingLiveData<ObservableList<String>?, Asset>) {
        // A null edit leaves the stored tags untouched, and so does a missing item or a null tags
        // list.
        if (tags != null) {
            parent.hazmatItemLD.value?.tags?.replaceWith(tags)
        }
    }
}
