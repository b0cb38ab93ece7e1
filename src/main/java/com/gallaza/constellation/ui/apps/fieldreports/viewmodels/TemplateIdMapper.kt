/*
 * Maps a report to its template id, and returns null when the report has none.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

object TemplateIdMapper : Function<FieldReport, String> {

    override fun apply(data: FieldReport): String? = data.templateId
}
