/*
 * Used as a LiveData mapping function: it reads a HazmatItem's ERG guide number, and a missing
 * item gives null instead of an exception.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem

/**
 * Maps an item to its ERG guide number; a null item yields null.
 */
object HazmatItemLDErgGuideNumberGetter : Function<HazmatItem, String> {
    override fun apply(item: HazmatItem?): String? = item?.ergGuideNumber
}
