/*
 * Creates a security binding keyed by the plain string set_security. Reads map vm.obj through
 * PermissionsMapper, which seeds setSecurity on first read, and edits go through
 * PermissionsChangeHandler.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.ui.apps.events.models.Event

class PermissionsLiveDataFactory(val vm: EventVM) : () -> SecurityLiveData<Event> {
    override fun invoke(): SecurityLiveData<Event> {
        return SecurityLiveData(
            "set_security",
            vm.obj,
            PermissionsChangeHandler(this),
            Transformations.map(vm.obj, PermissionsMapper(this))
        )
    }
}
