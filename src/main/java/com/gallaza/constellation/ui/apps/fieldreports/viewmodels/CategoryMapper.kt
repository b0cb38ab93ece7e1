package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.fieldreports.models.Category
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

/**
 * Function that will take in a field report and return its category
 */
internal object CategoryMapper :
	Function<FieldReport, Category> {
	
	/**
	 * Returns null when the overview has no category set.
	 */
	override fun apply(from: FieldReport): Category? = from.overview.category
}
