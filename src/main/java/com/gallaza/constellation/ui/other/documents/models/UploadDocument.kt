/*
 * Models an uploaded document that is read from and written to a string-keyed map, with file
 * details, a caption, link and parent references, and a meta string. Both the map constructor and
 * apply let the superclass take the map first, then run applyMap for this class's fields. toJSON
 * writes the same keys that applyMap reads, and equality and hashing cover the same fields on top
 * of the superclass's.
 */
package com.gallaza.constellation.ui.other.documents.models

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.other.documents.metamodels.UploadDocumentMetaModel
import com.gallaza.constellation.utils.applyFrom

class UploadDocument : MNObject, JSONEncodable, JsonDecodable, Recyclable<UploadDocument> {
    /**
     * applyMap reads these keys and toJSON writes them, so renaming one changes both directions.
     */
    object Keys {
        const val FILE = "file"
        const val CAPTION = "caption"
        const val LINK_ID = "link_id"
        const val PARENT_ID = "parent_id"
        const val PARENT_COLLECTION = "parent_collection"
        const val PARENT_TITLE = "parent_title"
        const val META = "meta"
    }

    /**
     * Never reassigned: applyMap hands the file entry to applyFrom on this same instance.
     */
    val file = File()

    var caption: String? = null
    var linkID: String? = null
    var parentID: String? = null

    var parentCollection: String? = null
    var parentTitle: String? = null
    var meta: String? = null

    constructor() : super()
    constructor(map: Map<String, Any?>) : super(map) {
        applyMap(map)
    }

    /**
     * Optional strings keep their previous value when their key is missing or not a String, so a
     * partial map only updates the keys it has. meta works differently: it becomes null in that
     * case, so applying {"caption": 5} leaves caption unchanged but clears meta.
     */
    private fun applyMap(map: Map<String, Any?>) {
        file.applyFrom(map[Keys.FILE])
        (map[Keys.CAPTION] as? String)?.let{ caption = it }
        (map[Keys.LINK_ID] as? String)?.let{ linkID = it }

        (map[Keys.PARENT_ID] as? String)?.let{ parentID = it }
        (map[Keys.PARENT_COLLECTION] as? String)?.let{ parentCollection = it }
        (map[Keys.PARENT_TITLE] as? String)?.let{ parentTitle = it }
        meta = map[Keys.META] as? String
    }

    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    override val metaModel: BaseMetaModel get() = UploadDocumentMetaModel.shared

    /**
     * Adds every key to the superclass's map, writing null values too.
     */
    override fun toJSON() = super.toJSON().apply {
        this[Keys.FILE] = file.toJSON()
        this[Keys.CAPTION] = caption
        this[Keys.LINK_ID] = linkID
        this[Keys.PARENT_ID] = parentID
        this[Keys.PARENT_COLLECTION] = parentCollection
        this[Keys.PARENT_TITLE] = parentTitle
        this[Keys.META] = meta
    }

    /**
     * Checks the superclass first, then the same fields that hashCode mixes in, so equal objects
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadDocument) return false
        if (!super.equals(other)) return false

        if (file != other.file) return false
        if (caption != other.caption) return false
        if (linkID != other.linkID) return false

        if (parentID != other.parentID) return false
        if (parentCollection != other.parentCollection) return false
        if (parentTitle != other.parentTitle) return false

        return meta == other.meta
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + file.hashCode()
        result = 31 * result + (caption?.hashCode() ?: 0)
        result = 31 * result + (linkID?.hashCode() ?: 0)
        result = 31 * result + (parentID?.hashCode() ?: 0)
        result = 31 * result + (parentCollection?.hashCode() ?: 0)
        result = 31 * result + (parentTitle?.hashCode() ?: 0)
        result = 31 * result + (meta?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns a new empty instance with no fields copied.
     */
    override fun recycle() = UploadDocument()
}
