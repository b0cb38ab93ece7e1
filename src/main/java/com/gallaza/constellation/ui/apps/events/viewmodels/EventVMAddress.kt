/*
 * Reads the address held in an event's details, in the shape of an androidx Function that maps an
 * event.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.ui.apps.events.models.Event

object EventVMAddress : Function<Event, Address> {
	override fun apply(obj: Event): Address =
		obj.details.address
}
