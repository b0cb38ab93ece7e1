/*
 * Maps an Event to its location, for use as the function of a Transformations.map over event live
 * data.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.ui.apps.events.models.Event

object LocationMapper : Function<Event, Location> {
    override fun apply(t: Event): Location? {
        return t.location
    }
}
