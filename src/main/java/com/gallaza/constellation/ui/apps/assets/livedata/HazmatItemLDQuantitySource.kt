/*
 * Builds a two-way binding for a hazmat item's quantity text. Each invoke passes
 * DataBindingLiveData the key path that makeKeyPath forms from key and "quantity", the synced
 * asset LiveData, a setter holding this source, and a mapped view of ld.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.utils.makeKeyPath

internal class HazmatItemLDQuantitySource(internal val ld: HazmatItemLD, private val syncedObjectLD: LiveData<Asset>, private val key: String?) : Function0<DataBindingLiveData<String, Asset>> {
    /**
     * Each call returns a new binding and a new Transformations.map. Callers must keep the result
     * if one instance is to be shared.
     */
    override fun invoke(): DataBindingLiveData<String, Asset> =
        DataBindingLiveData(
            key makeKeyPath "quantity",
            syncedObjectLD,
            HazmatItemLDQuantitySetter(this),
            Transformations.map(ld, HazmatItemLDQuantityGetter)
        )
}
