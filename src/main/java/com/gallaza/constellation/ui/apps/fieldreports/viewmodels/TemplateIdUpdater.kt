/*
 * Sets a chosen template id on the current report in vm.obj and on the view model's
 * defaultTemplate.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

class TemplateIdUpdater(private val vm: FieldReportVM) : Function2<String?, DataBindingLiveData<String, FieldReport>, Unit> {

    override fun invoke(touple: String?, bindData: DataBindingLiveData<String, FieldReport>) {
        vm.obj.value?.templateId = touple

        // This runs even when vm.obj holds no report, and a null id is stored as null.
        vm.defaultTemplate.value = touple
    }
}
