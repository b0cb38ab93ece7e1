/*
 * Builds the live security value for a report under the key set_security. SecurityMapper derives
 * it from each report that vm.obj emits, and SecuritySetter stores edits in the report's
 * setSecurity field.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

class SecurityLiveDataProvider(val vm: FieldReportVM) : () -> SecurityLiveData<FieldReport> {
    override fun invoke() = SecurityLiveData(
            key = "set_security",
            syncedObjectLD = vm.obj,
            setValue = SecuritySetter(this),
            getValue = Transformations.map(vm.obj, SecurityMapper(this))
    )
}
