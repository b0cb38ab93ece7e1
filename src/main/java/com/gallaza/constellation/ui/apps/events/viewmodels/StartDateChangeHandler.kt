/*
 * Writes an edited start date, which may be null, into the overview of the view model's current
 * event.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event
import org.joda.time.DateTime

class StartDateChangeHandler (private val factory: StartDateLiveDataFactory) : Function2<DateTime?, DataBindingLiveData<DateTime, Event>, Unit> {
    override fun invoke(p1: DateTime?, p2: DataBindingLiveData<DateTime, Event>) {
        // Without a current event the value is discarded.
        factory.vm.obj.value?.let {
            it.overview?.startDate = p1
        }
    }
}
