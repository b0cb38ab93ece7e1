/*
 * Describes user map layers to the shared metamodel machinery: their collection, view, app and
 * permission group, and the key paths used for name, date and projection. The query field set
 * merges the base class's fields with the keys a default UserLayer serializes, then sanitizes
 * them. Projection paths reuse that set. Stored documents are turned into UserLayer objects
 * through makeObject.
 */
package com.gallaza.constellation.ui.apps.map.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.map.models.UserLayer
import com.gallaza.constellation.utils.applyJson
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.sanitizeKeyPaths

class UserLayerMetaModel : BaseMetaModel() {
    companion object {
        /**
         * One shared instance exposed as a static field so callers can reuse it.
         */
        @JvmField val shared = UserLayerMetaModel()
    }

    override val collection: MongoCollection
        get() {
            return MongoCollection.layers
        }

    override val nameKeyPath: String
        get() {
            return "name"
        }

    /**
     * Built once at construction from the "security" and "modifieddate" segments, unlike the other
     * properties, which are getters.
     */
    override val dateKeyPath: String? = makeKeyPath("security", "modifieddate")

    override val locationKeyPath: String?
        get() {
            // Layers are not located by a key path, so this is null.
            return null
        }

    override val app: App
        get() {
            return App.Map
        }

    override val permissionGroup: String
        get() {
            return "map"
        }

    override val minimumQueryFields: Set<String>?
        get() {
            // When the base class gives null, this starts from an empty set instead of failing.
            val fields = super.minimumQueryFields?.toMutableSet() ?: mutableSetOf()
            // Only keys that a fresh UserLayer's toJSON emits for its default values are added.
            // The set is rebuilt on every access.
            fields.addAll(UserLayer().toJSON().keys)
            fields.sanitizeKeyPaths()
            return fields
        }

    override val projectionKeyPaths: List<String>
        get() {
            val paths = super.projectionKeyPaths?.toMutableList() ?: mutableListOf()
            // This uses the overridden getter, so projections include the layer keys. The list may
            // hold duplicates of base paths.
            minimumQueryFields?.let { paths.addAll(it) }
            return paths
        }

    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return UserLayer().applyJson(json)
    }

    override val view: CBLView?
        get() {
            return CBLView.MapLayers
        }

}
