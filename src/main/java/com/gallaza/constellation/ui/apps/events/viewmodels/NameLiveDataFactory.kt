/*
 * Creates a fresh two-way binding for the event name on each call. Reads come from mapping vm.obj
 * through NameMapper, and writes go through NameChangeHandler, which reaches the view model
 * through this factory.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.utils.makeKeyPath

class NameLiveDataFactory (val vm: EventVM) : () -> DataBindingLiveData<String, Event> {

    override fun invoke(): DataBindingLiveData<String, Event> {
        return DataBindingLiveData(
            makeKeyPath("overview", "name"),
            vm.obj,
            NameChangeHandler(this),
            Transformations.map(vm.obj, NameMapper)
        )
    }
}
