/*
 * Creates the two-way binding for a hazmat item's reporting year under key's "reportingYear" path.
 * ReportingYearSetter writes edits into the item held by hazmatItemLD, and ReportingYearMapper
 * reads the displayed text back out of it.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.utils.makeKeyPath

class HazmatItemLDReportingYear(val hazmatItemLD: HazmatItemLD, val syncedObjectLD: LiveData<Asset>, val key: String?) : () -> DataBindingLiveData<String, Asset> {
    override fun invoke(): DataBindingLiveData<String, Asset> {
        // The mapped value changes only when hazmatItemLD emits.
        return DataBindingLiveData(
            key.makeKeyPath("reportingYear"),
            syncedObjectLD,
            ReportingYearSetter(this),
            Transformations.map(hazmatItemLD, ReportingYearMapper))
    }
}
