package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.ui.apps.events.models.Event
import kotlin.jvm.functions.Function1

/**
 * Null event or overview yields null rather than an empty map.
 */
object OverviewTemplateDataMapper: Function1<Event?, Map<String, Any?>?> {
    override fun invoke(p1: Event?): Map<String, Any?>? {

        return p1?.overview?.templateData
    }

}
