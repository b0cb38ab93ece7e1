/*
 * Returns the overview template data map of an event, or null when the event or overview is null.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.ui.apps.events.models.Event

object OverviewTemplateDataMapper: Function1<Event?, MutableMap<String, Any?>?> {
    override fun invoke(p1: Event?): MutableMap<String, Any?>? {

        return p1?.overview?.templateData
    }

}
