/*
 * Reads the overview name of an event for mapped name live data.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.events.models.Event

object NameMapper : Function<Event, String> {
    override fun apply(t: Event): String? {
        return t.overview.name
    }
}
