/*
 * Gives upload documents the documents Mongo collection and the UploadDocuments view, and builds
 * an UploadDocument from each JSON map. Callers reach it through the single shared instance.
 */
package com.gallaza.constellation.ui.other.documents.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.other.documents.models.UploadDocument
import com.gallaza.constellation.utils.applyJson

class UploadDocumentMetaModel : BaseMetaModel() {

    override val collection: MongoCollection
        get() = MongoCollection.documents

    override val view: CBLView?
        get() = CBLView.UploadDocuments

    companion object {
        @JvmField
        val shared = UploadDocumentMetaModel()
    }

    /**
     * Starts from an empty UploadDocument and fills it from the map through applyJson.
     */
    override fun makeObject(json: Map<String, Any?>): JsonConvertible {
        return UploadDocument().applyJson(json)
    }
}
