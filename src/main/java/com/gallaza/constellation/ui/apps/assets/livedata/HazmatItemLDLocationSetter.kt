/*
 * Write side of the location binding: puts an edited location into the item held by the source's
 * ld, then signals that LiveData's observers.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset

internal class HazmatItemLDLocationSetter(private val source: HazmatItemLDLocationSource) : Function2<String?, DataBindingLiveData<String, Asset>, Unit> {
    override fun invoke(value: String?, ld: DataBindingLiveData<String, Asset>) {
        // A null value is stored as an empty string. If ld holds no item, the write is skipped but
        // notifyObservers still runs.
        source.ld.value?.location = value ?: ""
        source.ld.notifyObservers()
    }
}
