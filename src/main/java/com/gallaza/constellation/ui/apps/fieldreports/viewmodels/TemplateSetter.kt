/*
 * Applies a chosen template by copying its type and id into the view model's type and templateId
 * LiveData.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate

class TemplateSetter(val provider: FieldReportTemplateLiveDataProvider) : (FieldReportTemplate?, DataBindingLiveData<FieldReportTemplate, FieldReport>) -> Unit {
    override fun invoke(template: FieldReportTemplate?, liveData: DataBindingLiveData<FieldReportTemplate, FieldReport>) {
        // A null selection is ignored, which leaves the previous type and templateId in place.
        template?.let { selected ->
            provider.vm.apply {
                type.value = selected.type
                this.templateId.value = selected.id
            }
        }
    }
}
