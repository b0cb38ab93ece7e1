/*
 * Write side of the name binding: puts an edited name into the item held by the source's ld, then
 * signals that LiveData's observers.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset

internal class HazmatItemLDNameSetter(private val source: HazmatItemLDNameSource) : Function2<String?, DataBindingLiveData<String, Asset>, Unit> {
    override fun invoke(value: String?, ld: DataBindingLiveData<String, Asset>) {
        // A null value becomes an empty string. With no item present, nothing is written but
        // observers are still notified.
        source.ld.value?.name = value ?: ""
        source.ld.notifyObservers()
    }
}
