/*
 * Write side of the quantity unit binding: puts the chosen HazmatQuantity into the item held by
 * the source's hazmatItemLD, then signals that LiveData's observers.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatQuantity

internal class HazmatItemLDQuantityUnitSetter(private val source: HazmatItemLDQuantityUnit) : Function2<HazmatQuantity?, DataBindingLiveData<HazmatQuantity, Asset>, Unit> {
    override fun invoke(value: HazmatQuantity?, ld: DataBindingLiveData<HazmatQuantity, Asset>) {
        // Unlike the string setters, a null unit is stored as null, with no default put in its
        // place. With no item present, the write is skipped but observers are still notified.
        source.hazmatItemLD.value?.quantityUnit = value
        source.hazmatItemLD.notifyObservers()
    }
}
