/*
 * Describes how field interview records are stored, queried and turned into objects for the shared
 * base metamodel machinery. It names the collection, view and permission group, and which key
 * paths act as the record's date, name and location. Queries must fetch at least the base fields
 * plus every key path a default FieldInterview writes to JSON, minus any path mentioning
 * documents. Raw JSON maps become either a full FieldInterview or a list-sized
 * CompactFieldInterview.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.fieldinterview.models.CompactFieldInterview
import com.gallaza.constellation.ui.apps.fieldinterview.models.FieldInterview
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.keyPaths
import com.gallaza.constellation.utils.sanitizeKeyPaths

class FieldInterviewMetaModel : BaseMetaModel() {

    override val collection: MongoCollection = MongoCollection.fieldinterviews
    override val view: CBLView = CBLView.FieldInterviews
    override val permissionGroup: String = "fieldinterview"

    override val dateKeyPath: String = "interview_date_time"
    /**
     * Same key as the date key path, so a record's name is its interview timestamp.
     */
    override val nameKeyPath: String get() = "interview_date_time"
    override val locationKeyPath: String get() = "location"

    override val minimumQueryFields: Set<String>?
        get() = super.minimumQueryFields.orEmpty()
                .toMutableSet()
                .apply {
                    // The key paths come from a freshly built FieldInterview serialized with
                    // default values, so this set follows whatever fields its toJSON emits.
                    addAll(FieldInterview().toJSON().keyPaths)
                    sanitizeKeyPaths()
                    // Document key paths are left out of the minimum query
                    removeAll { it.contains("documents") }
                }

    /**
     * toMutableList copies the base list, so appending here leaves the superclass value untouched
     * on each access.
     */
    override val projectionKeyPaths: List<String>?
        get() = super.projectionKeyPaths.orEmpty()
                .toMutableList()
                .apply {
                    add("interview_date_time")
                    add("address")
                }

    /**
     * The compact form backs list rows; makeObject below builds the full record from the same JSON
     * shape.
     */
    override fun makeCompactObject(json: Map<String, Any?>): JsonDecodable = CompactFieldInterview().applyJson(json)
    override fun makeObject(json: Map<String, Any?>): JsonConvertible = FieldInterview().applyJson(json)

    companion object {
        // Exposes the single instance as a static field for Java callers.
        @JvmField
        val shared = FieldInterviewMetaModel()
    }

}
