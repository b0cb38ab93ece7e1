/*
 * Each call builds a new two-way binding for the "unna" field of the item held in ld. Reads map ld
 * through UnnaMapper, and writes change that item in place, then notify ld's observers.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.utils.makeKeyPath

class HazmatItemLDUnnaLiveDataFactory(
    private val ld: HazmatItemLD,
    private val syncedObjectLD: LiveData<Asset>,
    private val key: String?
) : () -> DataBindingLiveData<String, Asset> {

    override fun invoke(): DataBindingLiveData<String, Asset> = DataBindingLiveData(
        key = makeKeyPath(key, "unna"),
        syncedObjectLD = syncedObjectLD,
        setValue = { value, _ ->
            ld.value?.unna = value ?: ""
            ld.notifyObservers() },
        getValue = Transformations.map(ld, UnnaMapper))
}
