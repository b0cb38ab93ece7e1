package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import org.joda.time.DateTime

/**
 * Function that will take in a field report and return its date
 */
internal object DateMapper :
	Function<FieldReport, DateTime> {

	/**
	 * Returns null when the overview has no date; the date binding substitutes the current time
	 * then.
	 */
	override fun apply(from: FieldReport): DateTime? = from.overview.date
}
