/*
 * Reads the template data map from an event's details; a null event or null details gives null.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.ui.apps.events.models.Event

object EventVMDetailTemplateDataMapper : (Event?) -> MutableMap<String, Any?>? {
	override fun invoke(event: Event?): MutableMap<String, Any?>? = event?.details?.templateData
}
