/*
 * Builds the live template selection for a report. SelectedTemplateMapper resolves the template
 * from the templates list, DefaultTemplateFallback supplies a default value, and TemplateSetter
 * writes a choice back to the view model.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.lifecycle.Transformations

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate

class FieldReportTemplateLiveDataProvider(val vm: FieldReportVM) : () -> DataBindingLiveData<FieldReportTemplate, FieldReport> {
    /**
     * The mapped getter is driven by vm.templatesList rather than vm.obj, and editing is allowed
     * according to vm.editable.
     */
    override fun invoke() = DataBindingLiveData(
            key = null,
            syncedObjectLD = vm.obj,
            setValue = TemplateSetter(this),
            getValue = Transformations.map(vm.templatesList, SelectedTemplateMapper(this)),
            getDefaultValue = DefaultTemplateFallback(this),
            mutable = vm.editable
    )
}
