/*
 * Reads an event's overview end date for mapping; it can return null even though the type
 * parameter is non-null.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.apps.events.models.Event
import org.joda.time.DateTime

object EventVMEndDateGetter : Function<Event, DateTime> {
	override fun apply(event: Event): DateTime? = event.overview.endDate
}
