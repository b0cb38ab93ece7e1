/*
 * Creates the two-way binding for a hazmat item's source under key's "source" path. SourceSetter
 * writes edits into the item held by hazmatItemLD, and SourceMapper reads the displayed text back
 * out of it.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.utils.makeKeyPath

class HazmatItemLDSource(val hazmatItemLD: HazmatItemLD, val syncedObjectLD: LiveData<Asset>, val key: String?) : () -> DataBindingLiveData<String, Asset> {
    override fun invoke(): DataBindingLiveData<String, Asset> {
        return DataBindingLiveData(
            key.makeKeyPath("source"),
            syncedObjectLD,
            SourceSetter(this),
            Transformations.map(hazmatItemLD, SourceMapper))
    }
}
