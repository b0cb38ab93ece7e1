/*
 * Read side of the quantity unit binding: turns the item in the LiveData into its HazmatQuantity
 * unit, not a string, or null when there is no item.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatQuantity

object HazmatItemLDQuantityUnitGetter : Function<HazmatItem, HazmatQuantity> {
    override fun apply(item: HazmatItem?): HazmatQuantity? = item?.quantityUnit
}
