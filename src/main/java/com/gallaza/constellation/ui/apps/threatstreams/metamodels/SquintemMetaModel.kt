/*
 * Single shared description of how Squintems are stored: their collection, the key paths for date,
 * tag and name, and their view. makeObject turns a raw JSON map into a Squintem.
 */
package com.gallaza.constellation.ui.apps.threatstreams.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.threatstreams.models.Squintem

/**
 * The private constructor plus shared means callers use the one instance.
 */
class SquintemMetaModel private constructor(): BaseMetaModel() {
    companion object {
        const val LOADING_KEY = "squintems"

        @JvmField
        val shared = SquintemMetaModel()
    }

    /* Object */
    override val collection = MongoCollection.squintems
    /**
     * A dotted path that reaches into the security entry.
     */
    override val dateKeyPath = Squintem.Keys.SECURITY + ".createddate"
    override val tagKeyPath = Squintem.Keys.TAG
    override val nameKeyPath = Squintem.Keys.HEADER
    /**
     * Squintems have no location key path.
     */
    override val locationKeyPath = null
    override val view = CBLView.Squintems

    /* Objectify */
    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        val squintem = Squintem()
        // Squintem's own apply copies the map's values into the new object.
        squintem.apply(json)

        return squintem
    }
}
