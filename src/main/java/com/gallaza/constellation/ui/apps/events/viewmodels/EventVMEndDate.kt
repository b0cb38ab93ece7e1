/*
 * Builds a two-way bound end date for an event view model, keyed by the overview/end_date path:
 * reads run the getter over each vm.obj value, and writes go through the setter back into the
 * current event.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.utils.makeKeyPath
import org.joda.time.DateTime

class EventVMEndDate(val vm: EventVM) : () -> DataBindingLiveData<DateTime, Event> {

	override fun invoke(): DataBindingLiveData<DateTime, Event> =
		DataBindingLiveData(makeKeyPath("overview", "end_date"),
			vm.obj,
			setValue = EventVMEndDateSetter(this),
			getValue = Transformations.map(vm.obj, EventVMEndDateGetter)
		)

}
