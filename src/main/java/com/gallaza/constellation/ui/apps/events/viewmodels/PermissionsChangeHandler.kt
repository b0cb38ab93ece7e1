/*
 * Stores an edited Security as the pending setSecurity value on the view model's current event.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.ui.apps.events.models.Event

class PermissionsChangeHandler(private val factory: PermissionsLiveDataFactory) : Function2<Security?, DataBindingLiveData<Security, Event>, Unit> {
    override fun invoke(p1: Security?, p2: DataBindingLiveData<Security, Event>) {
        // A null Security is ignored, so an earlier pending value stays in place.
        p1?.let {
            factory.vm.obj.value?.setSecurity = it
        }
    }
}
