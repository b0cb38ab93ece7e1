/*
 * Reads the submitted-by value from a report's overview for the submitted-by binding, and may
 * return null.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

object SubmittedByMapper : Function<FieldReport, String> {

    override fun apply(data: FieldReport): String? = data.overview.submittedBy
}
