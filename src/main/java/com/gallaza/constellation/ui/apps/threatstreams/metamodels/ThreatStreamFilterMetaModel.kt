/*
 * Describes how threat stream filters are stored and queried, and turns JSON maps into compact or
 * full filter objects. Both query properties are getters that build a new collection on every
 * read. Each starts from a mutable copy of the parent's value, or from an empty collection when
 * the parent gives null, and then adds this app's own fields.
 */
package com.gallaza.constellation.ui.apps.threatstreams.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.threatstreams.models.CompactThreatStreamFilter
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamFilter
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.sanitizeKeyPaths

class ThreatStreamFilterMetaModel : BaseMetaModel() {
    companion object {
        @JvmField val shared = ThreatStreamFilterMetaModel()
    }

    override val permissionGroup = "threatstream"
    override val collection = MongoCollection.filters
    override val view = CBLView.ThreatStreams
    override val nameKeyPath = "name"
    override val tagKeyPath = "tag"
    override val locationKeyPath = "location"

    override val app = App.ThreatStream

    override fun makeCompactObject(json: Map<String, Any?>): JsonDecodable = CompactThreatStreamFilter().applyJson(json)

    override fun makeObject(json: Map<String, Any?>): JsonConvertible = ThreatStreamFilter().applyJson(json)

    override val minimumQueryFields: Set<String>?
        get() = (super.minimumQueryFields?.toMutableSet() ?: LinkedHashSet<String>()).apply {
            // The field names come from serialising a freshly built, empty filter, so every key
            // ThreatStreamFilter writes in toJSON joins the minimum query.
            addAll(ThreatStreamFilter().toJSON().keys)
            sanitizeKeyPaths()
            // Document fields are never part of the minimum query
            removeAll { it.contains("documents") }
        }
    override val projectionKeyPaths: List<String>?
        get() = (super.projectionKeyPaths?.toMutableList() ?: ArrayList<String>()).apply {
            // Adds the three fields the compact list row reads: name, displayhint and phrase.
            add("name")
            add("displayhint")
            add("phrase")
        }
}
