/*
 * Reads the tags list from a report's overview for the tags binding's mapping of vm.obj, and may
 * yield null.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

object TagsMapper : Function<FieldReport, List<String>> {

    override fun apply(data: FieldReport): List<String>? = data.overview.tags
}
