/*
 * Stores an edited reporting year in the current item, turning null into "", and skips the write
 * when no item is held.
 */
package com.gallaza.constellation.ui.apps.assets.livedata

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset

class ReportingYearSetter(private val parent: HazmatItemLDReportingYear) : (String?, DataBindingLiveData<String, Asset>) -> Unit {
    override fun invoke(reportingYear: String?, dataBindingLiveData: DataBindingLiveData<String, Asset>) {
        parent.hazmatItemLD.value?.reportingYear = reportingYear ?: ""
        // Changing a field in place does not by itself make LiveData dispatch.
        parent.hazmatItemLD.notifyObservers()
    }
}
