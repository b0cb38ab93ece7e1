package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.ui.apps.events.models.Event

/**
 * Mapping has a side effect: it seeds the pending security on the current event.
 */
class PermissionsMapper (private val factory: PermissionsLiveDataFactory) : Function<Event, Security>{
    override fun apply(t: Event?): Security? {
        // A pending security already set wins over the stored one, so edits survive re-mapping.
        t?.setSecurity?.let { return it }
        // No pending security yet: start from the event's own (or a default) and store it as pending
        val security: Security = t?.security ?: Security()
        // Writes to the live value rather than t; if no event is loaded nothing is stored.
        factory.vm.obj.value?.setSecurity = security
        return security
    }
}
