/*
 * Writes an edited name back into the overview of the view model's current event.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event

class NameChangeHandler(private val factory: NameLiveDataFactory) : Function2<String?, DataBindingLiveData<String, Event>, Unit>{
    override fun invoke(p1: String?, p2: DataBindingLiveData<String, Event>) {
        // If there is no current event or no overview, the edit is dropped.
        factory.vm.obj.value?.let {
            it.overview?.name = p1
        }
    }

}
