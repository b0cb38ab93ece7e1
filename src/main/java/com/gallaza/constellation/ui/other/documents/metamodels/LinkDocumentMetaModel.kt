/*
 * Describes how LinkDocument records are read: the LinkDocuments view, the links collection
 * filtered to type attached_files, and construction through applyJson. The minimum query fields
 * are derived from the projection, so the two change together.
 */
package com.gallaza.constellation.ui.other.documents.metamodels

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.other.documents.models.LinkDocument
import com.gallaza.constellation.utils.applyJson

class LinkDocumentMetaModel : BaseMetaModel() {

    override val view get() = CBLView.LinkDocuments

    override fun makeObject(json: Map<String, Any?>): JsonConvertible = LinkDocument().applyJson(json)

    override val collection get() = MongoCollection.links

    override val additionalQueryParameters get() = setOf( "type" to "attached_files" )

    /**
     * Each access copies the projection into a new set before removing six fields, so
     * projectionKeyPaths itself is never altered.
     */
    override val minimumQueryFields get() = projectionKeyPaths?.toMutableSet()?.apply {
        remove("set_security")
        remove("mn_server_dkp")
        remove("mn_cbl_dkp")
        remove("sort_date")
        remove("searchable_text")
        remove("file_small")
    }

    /**
     * Merges any base class projection with a blank LinkDocument's JSON keys without dropping
     * duplicates.
     */
    override val projectionKeyPaths get(): List<String>? {
        val fieldSet = mutableListOf<String>()

        super.projectionKeyPaths?.let { fieldSet.addAll(it) }
        fieldSet.addAll(LinkDocument().toJSON().keys)

        return fieldSet
    }

    companion object {
        @JvmField
        val shared = LinkDocumentMetaModel()
    }
}
