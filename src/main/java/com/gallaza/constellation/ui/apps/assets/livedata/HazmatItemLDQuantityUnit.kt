package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatQuantity
import com.gallaza.constellation.utils.makeKeyPath

/**
 * Builds the two-way binding for the item's quantity unit, stored under key's "quantityUnit" path.
 * Edits go through QuantityUnitSetter and display values come from QuantityUnitMapper.
 */
class HazmatItemLDQuantityUnit(val hazmatItemLD: HazmatItemLD, val syncedObjectLD: LiveData<*>, val key: String) : () -> DataBindingLiveData<HazmatQuantity, Asset> {
    override fun invoke(): DataBindingLiveData<HazmatQuantity, Asset> {
        // QuantityUnitExtra is passed as the extra argument. The other field bindings here pass
        // none.
        return DataBindingLiveData(
            key.makeKeyPath("quantityUnit"),
            syncedObjectLD,
            QuantityUnitSetter(this),
            Transformations.map(hazmatItemLD, QuantityUnitMapper),
            extra = QuantityUnitExtra)
    }
}
