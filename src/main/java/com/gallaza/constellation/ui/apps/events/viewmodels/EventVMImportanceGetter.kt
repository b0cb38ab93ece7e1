/*
 * Reads an event's overview importance text; the result may be null.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.events.models.Event

object EventVMImportanceGetter : Function<Event, String> {
	override fun apply(event: Event): String? = event.overview.importance
}
