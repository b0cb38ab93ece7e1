package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem

/**
 * A null item (one deleted from the list) has no tags.
 */
object TagsMapper : Function<HazmatItem, List<String>> {
    override fun apply(hazmatItem: HazmatItem?): List<String>? {
        return hazmatItem?.tags
    }
}
