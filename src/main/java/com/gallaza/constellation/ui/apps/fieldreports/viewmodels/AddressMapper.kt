package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

/**
 * Function that will take in a field report and return its address
 */
internal object AddressMapper :
	Function<FieldReport, Address> {
	
	/**
	 * Returns null when the report's overview has no address. No fallback value is supplied here.
	 */
	override fun apply(from: FieldReport): Address? = from.overview.address
}
