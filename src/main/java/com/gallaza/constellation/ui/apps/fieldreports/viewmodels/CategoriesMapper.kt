package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.fieldreports.models.Category
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReportTemplate

/**
 * Function that will take in a field report template and return its categories
 */
internal object CategoriesMapper :
	Function<FieldReportTemplate?, List<Category>> {
	
	/**
	 * A null template yields a new empty mutable list, so observers always get a list, never null.
	 */
	override fun apply(from: FieldReportTemplate?): MutableList<Category> {
		return from?.categories ?: mutableListOf()
	}
}
