/*
 * Reads the source for display, giving null when the item itself is null.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem

object SourceMapper : Function<HazmatItem, String> {
    override fun apply(hazmatItem: HazmatItem?): String? {
        return hazmatItem?.source
    }
}
