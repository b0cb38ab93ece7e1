/*
 * Models a stored document whose file bodies are base64 data URIs. Fields are read from a map
 * through applyMap and written back in toJSON under the same Keys names. The MIME type comes from
 * the stored field, or from the data URI prefix if that field is empty. base64Data strips the
 * prefix to give the raw payload and prefers the small version. Equality, hashing and JSON output
 * all go through the contentType getter, so a derived MIME type takes part in them.
 */
package com.gallaza.constellation.ui.other.documents.models

import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.other.documents.interfaces.DocumentInterface
import com.gallaza.constellation.ui.other.documents.metamodels.DocumentMetaModel

/**
 * Document whose file contents are stored as base64 data URIs.
 *
 * [fileOriginalID] id of the original file
 * [fileName] filename
 * [fileSmall] base64-encoded small version of the file
 * [fileOriginal] base64-encoded original file
 * [contentType] MIME type
 * [caption] caption
 *
 */
class Document : MNObject, JSONEncodable, JsonDecodable, Recyclable<Document>,
        Searchable, DocumentInterface {

    override var fileOriginalID: String? = null
    override var fileName: String? = null
    override var fileSmall: String? = null
    var fileOriginal: String? = null

    // Falls back to the MIME type found in the data URI prefix of the stored file
    override var contentType: String? = null
        get() {
            if (!field.isNullOrEmpty()) return field
            val data = if (fileSmall == null) fileOriginal else fileSmall
            val typeWithData = data?.split(";base64,".toRegex(), 2)?.toTypedArray() ?: return null
            val mime = typeWithData[0]
            return mime.substring(5)
        }

    var caption: String? = null

    constructor() : super()

    /**
     * The superclass reads its own fields from the map first, and applyMap then sets this class's
     * fields.
     */
    constructor(map: Map<String, Any>) : super(map) {
        applyMap(map)
    }

    override val collection: MongoCollection
        get() = MongoCollection.documents

    override val metaModel: BaseMetaModel
        get() = DocumentMetaModel.shared

    override fun recycle(): Document {
        return Document()
    }

    override val searchableText: String
        get() = caption + " " + fileName

    /**
     * Only keys whose value is a String are copied, so missing keys or values of another type
     * leave the current property unchanged.
     */
    private fun applyMap(map: Map<String, Any?>) {
        (map[Keys.FILE_ORIGINAL_ID] as? String)?.let {
            fileOriginalID = it
        }
        (map[Keys.FILE_NAME] as? String)?.let {
            fileName = it
        }
        (map[Keys.FILE_SMALL] as? String)?.let {
            fileSmall = it
        }
        (map[Keys.FILE_ORIGINAL] as? String)?.let {
            fileOriginal = it
        }
        (map[Keys.CONTENT_TYPE] as? String)?.let {
            contentType = it
        }
        (map[Keys.CAPTION] as? String)?.let {
            caption = it
        }
    }

    override fun apply(json: Map<String, *>) {
        super.apply(json)
        applyMap(json)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Document) return false
        if (!super.equals(other)) return false

        if (fileOriginalID != other.fileOriginalID) return false
        if (fileName != other.fileName) return false
        if (fileSmall != other.fileSmall) return false
        if (fileOriginal != other.fileOriginal) return false
        if (contentType != other.contentType) return false
        if (caption != other.caption) return false

        return true
    }

    /**
     * Uses the small file whenever it is non-null and falls back to the original, so callers get
     * the lighter payload when both exist.
     */
    override val base64Data: String?
        get() = if (fileSmall != null) smallBase64Data else if (fileOriginal != null) originalBase64Data else null

    val originalBase64Data: String?
        get() = fileOriginal?.split(",".toRegex(), 2)?.toTypedArray()?.last()

    val smallBase64Data: String?
        get() = fileSmall?.split(",".toRegex(), 2)?.toTypedArray()?.last()

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (fileOriginalID?.hashCode() ?: 0)
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (fileSmall?.hashCode() ?: 0)
        result = 31 * result + (fileOriginal?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + (caption?.hashCode() ?: 0)
        return result
    }

    /**
     * contentType is read through its getter, so a MIME type parsed from the data URI is written
     * out even when the field itself was never set.
     */
    override fun toJSON(): MutableMap<String, Any?> {
        val json = super.toJSON()
        json[Keys.FILE_ORIGINAL_ID] = fileOriginalID
        json[Keys.FILE_NAME] = fileName
        json[Keys.FILE_SMALL] = fileSmall
        json[Keys.FILE_ORIGINAL] = fileOriginal
        json[Keys.CONTENT_TYPE] = contentType
        json[Keys.CAPTION] = caption

        return json
    }

    /**
     * Both applyMap and toJSON use these names, so renaming one changes the format that is read
     * and the format that is written.
     */
    private object Keys {
        const val FILE_ORIGINAL_ID = "file_original_id"
        const val FILE_NAME = "file_name"
        const val FILE_SMALL = "file_small"
        const val FILE_ORIGINAL = "file_original"
        const val CONTENT_TYPE = "content_type"
        const val CAPTION = "caption"
    }
}
