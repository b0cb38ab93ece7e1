/*
 * Reads the overview start date of an event for mapped start date live data.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.events.models.Event
import org.joda.time.DateTime

object StartDateMapper : Function<Event, DateTime> {
    override fun apply(t: Event): DateTime? {
        return t.overview.startDate
    }
}
