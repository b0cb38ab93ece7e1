/*
 * Ties annotation records to the annotations collection and view, links each one to its object
 * through "object.id", widens the inherited projection and builds an Annotation from a JSON map;
 * one shared instance is kept.
 */
package com.gallaza.constellation.ui.other.annotations.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.utils.applyJson

class AnnotationMetaModel: BaseMetaModel() {
    override val collection: MongoCollection = MongoCollection.annotations
    override val view: CBLView? = CBLView.Annotations
    override val associatedIdKeyPath: String = "object.id"

    override val projectionKeyPaths: List<String>?
        get() {
            // A copy is taken, or an empty list is used when the base gives null, so the inherited
            // list is never changed and each read returns a new list.
            val list = super.projectionKeyPaths?.toMutableList() ?: mutableListOf()
            list.addAll(listOf("object", "text", "sentiment", "creator"))
            return list
        }

    override fun makeObject(json: Map<String, Any?>): JsonConvertible = Annotation().applyJson(json)

    companion object {
        // @JvmField lets Java read shared as a plain static field.
        @JvmField
        val shared = AnnotationMetaModel()
    }
}
