/*
 * Reads the reporting year for display, giving null when the item itself is null.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.assets.models.hazmat.HazmatItem

object ReportingYearMapper : Function<HazmatItem, String> {
    override fun apply(hazmatItem: HazmatItem?): String? {
        return hazmatItem?.reportingYear
    }
}
