/*
 * Returns the overview meta data of an event, or null when the event or its overview is null.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.ui.apps.events.models.Event

object OverviewMetaDataMapper : Function1<Event?, MetaData?> {
    override fun invoke(p1: Event?): MetaData? {

        return p1?.overview?.metaData
    }
}
