/*
 * Gives an event's documents list, or null when no event is passed in.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.ui.other.documents.models.Document

object EventVMDocumentsLegacyMapper : (Event?) -> MutableList<Document>? {
	override fun invoke(event: Event?): MutableList<Document>? = event?.documents
}
