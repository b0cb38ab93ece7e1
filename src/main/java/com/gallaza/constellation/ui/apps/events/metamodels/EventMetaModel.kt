/*
 * Describes how events are stored, queried and turned into objects. A single shared instance
 * supplies BaseMetaModel with the collection, view, app, permission group and key paths, and
 * builds a CompactEvent or an Event from a JSON map. It also widens the inherited query and
 * projection fields with every key that an empty Event serializes.
 */
package com.gallaza.constellation.ui.apps.events.metamodels

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.events.models.CompactEvent
import com.gallaza.constellation.ui.apps.events.models.Event
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.sanitizeKeyPaths

class EventMetaModel : BaseMetaModel() {
    companion object {
        @JvmField
        val shared = EventMetaModel()
    }

    override val permissionGroup: String = "event"
    override val collection: MongoCollection = MongoCollection.events
    override val nameKeyPath: String = makeKeyPath("overview", "name")
    override val dateKeyPath: String = makeKeyPath("overview", "start_date")
    override val tagKeyPath: String = makeKeyPath("overview", "tag")
    override val locationKeyPath: String = "location"
    override val app: App = App.Event
    override val view = CBLView.Events
    override val selectionListFragment: Int? = R.id.eventsSelectionListFragment

    override fun makeCompactObject(json: Map<String, Any?>): JsonDecodable = CompactEvent().applyJson(json)
    override fun makeObject(json: Map<String, Any?>): JsonConvertible = Event().applyJson(json)

    /**
     * Recomputed on each read: it starts from a copy of the inherited set, or an empty one, adds
     * the top-level keys of a fresh Event's JSON, then applies sanitizeKeyPaths.
     */
    override val minimumQueryFields: Set<String>?
        get() = (super.minimumQueryFields?.toMutableSet() ?: mutableSetOf()).apply {
            addAll(Event().toJSON().keys)
            sanitizeKeyPaths()
            // Document key paths are left out of the query fields
            removeAll { it.contains("documents") }
        }

    /**
     * Also rebuilt on each read, and it calls minimumQueryFields again, so every access creates
     * another Event.
     */
    override val projectionKeyPaths: List<String>?
        get() = (super.projectionKeyPaths?.toMutableList() ?: mutableListOf()).apply {
            minimumQueryFields?.let { this.addAll(it) }
        }
}
