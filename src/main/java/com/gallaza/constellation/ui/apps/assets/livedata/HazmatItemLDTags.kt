/*
 * Creates the list binding for a hazmat item's tags under key's "labels" path. TagsSetter copies
 * edited lists into the item's own tags list, and TagsMapper exposes that list, recomputed
 * whenever hazmatItemLD emits.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.utils.makeKeyPath

class HazmatItemLDTags(val hazmatItemLD: HazmatItemLD, val syncedObjectLD: LiveData<Asset>, val key: String?) : () -> ListDataBindingLiveData<String, Asset> {
    override fun invoke(): ListDataBindingLiveData<String, Asset> {
        return ListDataBindingLiveData(
            key.makeKeyPath("labels"),
            syncedObjectLD,
            TagsSetter(this),
            Transformations.map(hazmatItemLD, TagsMapper))
    }
}
