/*
 * Describes how links are stored and fetched: which collection and view they use, which fields a
 * query projects, and how a raw JSON map becomes a Link.
 */
package com.gallaza.constellation.ui.other.links.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.other.links.models.Link
import com.gallaza.constellation.utils.applyJson

class LinkMetaModel: BaseMetaModel() {

    companion object {
        @JvmField
        val shared = LinkMetaModel()
    }

    override val collection = MongoCollection.links
    override val view = CBLView.Links
    /**
     * Derived from the projection list, so a query needs exactly the fields it projects.
     */
    override val minimumQueryFields: Set<String>?
        get() = projectionKeyPaths?.toSet()

    override val projectionKeyPaths: List<String>?
        get() {
            // Rebuilt on every access: the base list, or an empty one if it is null, followed by
            // the four link keys. With a null base the result is [direction, from, to, locked].
            val fields = super.projectionKeyPaths?.toMutableList() ?: mutableListOf<String>()
            fields.add(Link.Keys.DIRECTION)
            fields.add(Link.Keys.FROM)
            fields.add(Link.Keys.TO)
            fields.add(Link.Keys.LOCKED)
            return fields
        }

    override fun makeObject(json: Map<String, Any?>): JsonConvertible = Link().applyJson(json)
}
