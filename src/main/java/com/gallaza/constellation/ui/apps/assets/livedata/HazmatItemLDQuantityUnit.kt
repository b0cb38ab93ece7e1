package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatQuantity
import com.gallaza.constellation.utils.makeKeyPath

/**
 * Builds the two-way binding for the item's quantity unit, stored under key's "quantityUnit" path.
 * Edits go through HazmatItemLDQuantityUnitSetter and display values come from
 * HazmatItemLDQuantityUnitGetter.
 */
class HazmatItemLDQuantityUnit(val hazmatItemLD: HazmatItemLD, val syncedObjectLD: LiveData<Asset>, val key: String?) : () -> DataBindingLiveData<HazmatQuantity, Asset> {
    override fun invoke(): DataBindingLiveData<HazmatQuantity, Asset> {
        // HazmatItemLDQuantityUnitFilter is passed as the input check, so the Empty unit is never
        // stored. The other field bindings here pass none.
        return DataBindingLiveData(
            key.makeKeyPath("quantityUnit"),
            syncedObjectLD,
            HazmatItemLDQuantityUnitSetter(this),
            Transformations.map(hazmatItemLD, HazmatItemLDQuantityUnitGetter),
            validateInput = HazmatItemLDQuantityUnitFilter)
    }
}
