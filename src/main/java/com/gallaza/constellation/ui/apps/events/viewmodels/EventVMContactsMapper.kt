/*
 * Maps an event to one ContactLD per contact, keeping their order, by having the owner's view
 * model wrap each contact.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD

class EventVMContactsMapper(private val owner: EventVMContacts) : Function<Event, List<ContactLD<Event>>> {
	/**
	 * An event with no contacts gives an empty list.
	 */
	override fun apply(obj: Event): List<ContactLD<Event>> =
		obj.contacts.map { contact ->
			owner.vm.makeContactLD(contact)
		}
}
