/*
 * A concrete event that adds a meta model, a validity rule and recycling. An event can be built
 * empty, from a JSON map, or from a template.
 */
package com.gallaza.constellation.ui.apps.events.models

import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.events.metamodels.EventMetaModel

class Event : AbstractEvent, Recyclable<Event> {

    constructor() : super() {}
    constructor(map: Map<String, Any?>) : super(map) {}
    constructor(template: EventTemplate): super(){
        // The template's event-only JSON is applied onto a fresh event.
        apply(template.makeEventJSON())
    }

    override val metaModel: BaseMetaModel = EventMetaModel()


    override val isValid: Boolean
        get() {
            // Valid only with a non-blank name and a start date.
            return (overview.name?.isNotBlank() ?: false) && overview.startDate != null
        }

    override fun recycle(): Event {
        return Event()
    }
}
