/*
 * Read side of the quantity binding: turns the item in the LiveData into its quantity text, or
 * null when there is no item.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem

object HazmatItemLDQuantityGetter : Function<HazmatItem, String> {
    override fun apply(item: HazmatItem?): String? = item?.quantity
}
