/*
 * Pulls the metadata out of an event's details, and gives null when the event or its details is
 * null.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.ui.apps.events.models.Event

object EventVMDetailMetaDataMapper : (Event?) -> MetaData? {
	override fun invoke(event: Event?): MetaData? = event?.details?.metaData
}
