package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem

/**
 * The parameter is non-null, unlike the other mappers, so a null item must never reach this
 * mapper.
 */
object TagsMapper : Function<HazmatItem, List<String>> {
    override fun apply(hazmatItem: HazmatItem): List<String>? {
        return hazmatItem.tags
    }
}
