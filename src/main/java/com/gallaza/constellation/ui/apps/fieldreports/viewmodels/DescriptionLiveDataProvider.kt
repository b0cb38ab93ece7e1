/*
 * Builds a data-binding live value for the report's overview description. Reads come from
 * DescriptionMapper applied to each report that vm.obj emits, and writes go through
 * DescriptionSetter.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.utils.makeKeyPath

class DescriptionLiveDataProvider(val vm: FieldReportVM) : () -> DataBindingLiveData<String, FieldReport> {
    /**
     * Each call builds a new instance, and the getter is re-mapped whenever vm.obj changes.
     */
    override fun invoke() = DataBindingLiveData(
            key = makeKeyPath("overview","description"),
            syncedObjectLD = vm.obj,
            setValue = DescriptionSetter(this),
            getValue = Transformations.map(vm.obj, DescriptionMapper)
    )
}
