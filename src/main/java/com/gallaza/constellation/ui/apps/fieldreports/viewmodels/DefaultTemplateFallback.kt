package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate

class DefaultTemplateFallback(val provider: FieldReportTemplateLiveDataProvider) : (FieldReport?) -> FieldReportTemplate? {
    // Uses the default template if present in the list, otherwise the first one
    override fun invoke(value: FieldReport?) =
            provider.vm.templatesList.value?.run {
                // An empty templates list or a null
                // list gives a null fallback.
                firstOrNull { it.id == provider.vm.defaultTemplate.value } ?: firstOrNull()
            }
}
