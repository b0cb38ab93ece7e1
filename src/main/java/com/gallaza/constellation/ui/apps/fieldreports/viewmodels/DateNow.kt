package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport
import org.joda.time.DateTime

/**
 * Supplies the current time as the substitute date for a field report
 */
internal object DateNow :  (
	FieldReport?
) -> DateTime {
	
	/**
	 * The report is ignored; each call returns a fresh current time.
	 */
	override fun invoke(it: FieldReport?): DateTime {
		return DateTime.now()
	}
}
