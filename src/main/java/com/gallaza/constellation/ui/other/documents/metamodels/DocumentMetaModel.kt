/*
 * Describes how Document records map to storage: the Documents CBL view, the documents Mongo
 * collection, and building a Document from a JSON map through applyJson.
 */
package com.gallaza.constellation.ui.other.documents.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyJson

class DocumentMetaModel : BaseMetaModel() {

    override val view get() = CBLView.Documents

    override fun makeObject(json: Map<String, Any?>): JsonConvertible = Document().applyJson(json)

    override val collection get() = MongoCollection.documents

    /**
     * Keys come from a blank Document's toJSON on every access, so the projection follows whatever
     * fields Document serializes.
     */
    override val projectionKeyPaths get(): List<String>? = ArrayList(Document().toJSON().keys)

    override val minimumQueryFields: Set<String>? = null

    companion object {
        @JvmField
        val shared = DocumentMetaModel()
    }
}
