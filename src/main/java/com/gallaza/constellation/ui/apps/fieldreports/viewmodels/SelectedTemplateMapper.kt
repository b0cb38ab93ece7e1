/*
 * Picks the template from a templates list whose id matches the current report's templateId.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function

import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate

class SelectedTemplateMapper(val provider: FieldReportTemplateLiveDataProvider) : Function<List<FieldReportTemplate>, FieldReportTemplate> {
    override fun apply(list: List<FieldReportTemplate>): FieldReportTemplate? {
        val templateId = provider.vm.obj.value?.templateId
        // The result is null when there is no report or no templateId. It is also null when the id
        // is absent from the list, for example templateId 7 against ids 1 and 2.
        return if (templateId != null) list.firstOrNull { it.id == templateId }
        else null
    }
}
