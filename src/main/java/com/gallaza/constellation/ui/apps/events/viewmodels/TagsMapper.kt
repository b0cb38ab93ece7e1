/*
 * Maps an event to its overview tag list for use with Transformations.map.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.events.models.Event

object TagsMapper : Function<Event, List<String>> {
    override fun apply(t: Event): List<String>? {
        return t.overview.tags
    }
}
