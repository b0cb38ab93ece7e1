package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

/**
 * Function that will take in a field report and return its description
 */
 internal object DescriptionMapper :
	Function<FieldReport, String> {

	/**
	 * Returns null when the overview has no description.
	 */
	override fun apply(from: FieldReport): String? = from.overview.description
}
