/*
 * Builds a two-way binding for a hazmat item's location. Each invoke passes DataBindingLiveData
 * the key path that makeKeyPath forms from key and "location", the synced asset LiveData, a setter
 * holding this source, and a mapped view of ld.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.utils.makeKeyPath

internal class HazmatItemLDLocationSource(internal val ld: HazmatItemLD, private val syncedObjectLD: LiveData<Asset>, private val key: String?) : Function0<DataBindingLiveData<String, Asset>> {
    /**
     * Returns a fresh binding and a fresh Transformations.map on every call. Callers must keep the
     * result to share one instance.
     */
    override fun invoke(): DataBindingLiveData<String, Asset> =
        DataBindingLiveData(
            key makeKeyPath "location",
            syncedObjectLD,
            HazmatItemLDLocationSetter(this),
            Transformations.map(ld, HazmatItemLDLocationGetter)
        )
}
