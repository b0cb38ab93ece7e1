/*
 * Builds the bound contact list for an event view model: a ListDataBindingLiveData keyed
 * "contacts" on vm.obj, whose value comes from mapping the current event's contacts.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.ListDataBindingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD

class EventVMContacts(val vm: EventVM) : () -> ListDataBindingLiveData<ContactLD<Event>, Event> {

	/**
	 * Each call creates a new live data; getValue re-runs the mapper whenever vm.obj emits, and
	 * forceOverwrite gets a predicate that answers true for any list.
	 */
	override fun invoke(): ListDataBindingLiveData<ContactLD<Event>, Event> =
		ListDataBindingLiveData("contacts",
			vm.obj,
			getValue = Transformations.map(vm.obj, EventVMContactsMapper(this)),
			forceOverwrite = EventVMContactsFilter
		)

}
