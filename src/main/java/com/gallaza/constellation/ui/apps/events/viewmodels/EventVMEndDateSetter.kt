/*
 * Writes an edited end date into the current event's overview, reaching that event through the
 * view model held by the EventVMEndDate.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event
import org.joda.time.DateTime

class EventVMEndDateSetter(private val endDate: EventVMEndDate) : (DateTime?, DataBindingLiveData<DateTime, Event>) -> Unit {
	override fun invoke(date: DateTime?, dataBindingLiveData: DataBindingLiveData<DateTime, Event>) {
		// If vm.obj holds no event, the new date is dropped without any error.
		endDate.vm.obj.value?.overview?.endDate = date
	}
}
