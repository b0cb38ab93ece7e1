/*
 * Builds a two-way binding for a hazmat item's ERG guide number. Each invoke passes
 * DataBindingLiveData the key path that makeKeyPath forms from key and "ergGuideNumber", the
 * synced asset LiveData, a setter holding this source for writes, and a mapped view of ld for
 * reads.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.utils.makeKeyPath

internal class HazmatItemLDErgGuideNumberSource(internal val ld: HazmatItemLD, private val syncedObjectLD: LiveData<Asset>, private val key: String?) : Function0<DataBindingLiveData<String, Asset>> {
    /**
     * Each call builds a new binding and a new Transformations.map, so callers that want one
     * shared binding must keep the result.
     */
    override fun invoke(): DataBindingLiveData<String, Asset> =
        DataBindingLiveData(
            key makeKeyPath "ergGuideNumber",
            syncedObjectLD,
            HazmatItemLDErgGuideNumberSetter(this),
            Transformations.map(ld, HazmatItemLDErgGuideNumberGetter)
        )
}
