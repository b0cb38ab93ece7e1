/*
 * Creates a new start date binding on each call. It pairs the overview start_date key path with
 * StartDateMapper for reads over vm.obj, and with StartDateChangeHandler, which reads the view
 * model through this factory, for writes.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.utils.makeKeyPath
import org.joda.time.DateTime

class StartDateLiveDataFactory(val vm: EventVM) : () -> DataBindingLiveData<DateTime, Event>{
    override fun invoke(): DataBindingLiveData<DateTime, Event> {
        return DataBindingLiveData(
            makeKeyPath("overview", "start_date"),
            vm.obj,
            StartDateChangeHandler(this),
            Transformations.map(vm.obj, StartDateMapper)
        )
    }
}
