/*
 * Writes an edited ERG guide number into the HazmatItem held by a source binding and then tells
 * that binding's observers.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset

/**
 * The DataBindingLiveData passed to invoke is ignored; all writes go to source.ld.
 */
internal class HazmatItemLDErgGuideNumberSetter(private val source: HazmatItemLDErgGuideNumberSource) : Function2<String?, DataBindingLiveData<String, Asset>, Unit> {
    /**
     * Clearing the field, which passes null, leaves ergGuideNumber as "", the same value a new
     * HazmatItem starts with.
     */
    override fun invoke(value: String?, ld: DataBindingLiveData<String, Asset>) {
        // A null number is stored as an empty string; an absent item makes this a no-op.
        source.ld.value?.ergGuideNumber = value ?: ""
        // In-place mutation does not emit, so observers are notified here.
        source.ld.notifyObservers()
    }
}
