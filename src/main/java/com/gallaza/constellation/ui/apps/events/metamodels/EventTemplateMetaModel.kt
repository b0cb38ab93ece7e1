/*
 * Describes event template records to the shared metamodel base: their Mongo collection, CBL view,
 * "event" permission group and name field. It also decides which fields queries fetch and project,
 * and builds EventTemplate objects from JSON maps. The projection list is built from the query
 * field set, so a field added there is projected too.
 */
package com.gallaza.constellation.ui.apps.events.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.events.models.EventTemplate
import com.gallaza.constellation.utils.applyJson

class EventTemplateMetaModel : BaseMetaModel() {
    companion object {
        /**
         * Exposed as a static field so Java callers can reach the single shared instance.
         */
        @JvmField
        val shared = EventTemplateMetaModel()
    }

    override val collection = MongoCollection.event_templates

    override val view: CBLView? = CBLView.EventTemplates

    override val permissionGroup: String? = "event"

    override val nameKeyPath = "type"

    override val minimumQueryFields: Set<String>?
        get() {
            // Starts from a copy of the parent's fields, or an empty set when the parent gives
            // none; because it is a set, a field the parent already lists is kept only once.
            val minimumQueryFields = super.minimumQueryFields?.toMutableSet() ?: mutableSetOf()
            minimumQueryFields.add("type")
            minimumQueryFields.add("overview")
            minimumQueryFields.add("details")
            return minimumQueryFields
        }

    override val projectionKeyPaths: List<String>?
        get() {
            val paths = super.projectionKeyPaths?.toMutableList() ?: mutableListOf()
            // Uses the overridden getter above, so the parent's projection is extended with
            // "type", "overview", "details" and the parent's query fields.
            minimumQueryFields?.let { paths.addAll(it) }
            return paths
        }

    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return EventTemplate().applyJson(json)
    }
}
