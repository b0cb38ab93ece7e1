/*
 * Models a link document stored as a string-keyed map, with fileSmall holding a data URI from
 * which contentType and base64Data are derived when needed. The map constructor runs the base
 * constructor and then applyMap, and apply does the same for an existing instance. toJSON writes
 * the fields back under the same Keys, including the derived content type. equals and hashCode
 * both cover the base class plus the same eight fields, leaving out contentType and parentTitle.
 * toUploadDocumentForCaptionUpdate copies the identifying fields and the caption into a new
 * UploadDocument.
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
import com.gallaza.constellation.ui.other.documents.metamodels.LinkDocumentMetaModel

class LinkDocument : MNObject, JSONEncodable, JsonDecodable, Recyclable<LinkDocument>, Searchable, DocumentInterface {
    object Keys {
        const val LINK_ID = "link_id"
        const val STORED_LOCATION = "s3"
        const val FILE_SMALL = "file_small"
        const val FILE_ORIGINAL_ID = "file_original_id"
        const val PARENT_ID = "parent_id"
        const val CONTENT_TYPE = "content_type"
        const val FILE_NAME = "file_name"
        const val CAPTION = "caption"
        const val META = "meta"
        const val PARENT_TITLE = "parent_title"
    }

    var linkID: String? = null
    var storedLocation: String? = null
    override var fileSmall: String? = null
    override var fileOriginalID: String? = null
    var parentID: String? = null
    var caption: String? = null

    /**
     * applyMap resets this default whenever the map has no string under PARENT_TITLE.
     */
    var parentTitle: String = "No parent title"

    var meta: String? = null

    override var fileName: String? = null

    // Falls back to the MIME type embedded in the data URI of fileSmall
    override var contentType: String? = null
        get() {
            // A null or empty stored value falls back to fileSmall, which is expected to start
            // with the five characters "data:". For example, "data:image/png;base64,AAAA" splits
            // into "data:image/png", and dropping the first five characters gives "image/png". If
            // fileSmall has no ";base64," marker, the whole string is used before the prefix is
            // cut.
            if (field.isNullOrEmpty()) {
                val small = fileSmall

                if (small != null) {
                    val splitContentType = small.split(";base64,".toRegex(), 2)
                    return splitContentType[0].substring(5)
                }

                return null
            }

            return field
        }

    override val base64Data: String?
        get() {
            // The split is only at the first comma, so "data:x;base64,AB,C" yields "AB,C". If
            // fileSmall has no comma, the whole string comes back.
            val split = fileSmall?.split(",".toRegex(), 2)
            return split?.last()
        }

    override val collection = MongoCollection.links
    override val metaModel: BaseMetaModel
        get() = LinkDocumentMetaModel.shared

    override val searchableText: String
        get() = (caption + " " + fileName)

    constructor(): super()

    constructor(map: Map<String, Any?>): super(map) {
        this.applyMap(map)
    }

    /**
     * The first eight fields keep their current value when the key is missing or not a String.
     * parentTitle and meta are always overwritten, to the default and to null respectively.
     */
    private fun applyMap(map: Map<String, Any?>) {
        (map[Keys.CAPTION] as? String)?.let {
            caption = it
        }

        (map[Keys.CONTENT_TYPE] as? String)?.let {
            // This stores the backing field, but the getter still derives a value from fileSmall
            // if it is empty.
            contentType = it
        }

        (map[Keys.FILE_NAME] as? String)?.let {
            fileName = it
        }

        (map[Keys.FILE_ORIGINAL_ID] as? String)?.let {
            fileOriginalID = it
        }

        (map[Keys.FILE_SMALL] as? String)?.let {
            fileSmall = it
        }

        (map[Keys.LINK_ID] as? String)?.let {
            linkID = it
        }

        (map[Keys.PARENT_ID] as? String)?.let {
            parentID = it
        }

        (map[Keys.STORED_LOCATION] as? String)?.let {
            storedLocation = it
        }

        parentTitle = (map[Keys.PARENT_TITLE] as? String) ?: "No parent title"

        meta = map[Keys.META] as? String
    }

    /**
     * Apply a map of desired values to this [MNObject]
     * @param json the map of values to apply to this [MNObject]
     */
    override fun apply(json: Map<String, Any?>) {
        // Base fields are applied first, and then this class's own keys on top.
        super.apply(json)
        this.applyMap(json)
    }

    /**
     * Returns true if other object is equivalent
     */
    override fun equals(other: Any?): Boolean {
        // Both contentType and parentTitle are left out of the comparison, matching hashCode, so
        // objects that differ only in those fields are equal.
        if (this === other) return true
        if (other !is LinkDocument)
            return false

        if (!super.equals(other)) return false

        if (caption != other.caption) return false
        if (fileName != other.fileName) return false
        if (fileOriginalID != other.fileOriginalID) return false
        if (fileSmall != other.fileSmall) return false
        if (linkID != other.linkID) return false
        if (parentID != other.parentID) return false
        if (storedLocation != other.storedLocation) return false
        if (meta != other.meta)
            return false

        return true
    }

    /**
     * Hashcode
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (caption?.hashCode() ?: 0)
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (fileOriginalID?.hashCode() ?: 0)
        result = 31 * result + (fileSmall?.hashCode() ?: 0)
        result = 31 * result + (linkID?.hashCode() ?: 0)
        result = 31 * result + (parentID?.hashCode() ?: 0)
        result = 31 * result + (storedLocation?.hashCode() ?: 0)
        result = 31 * result + (meta?.hashCode() ?: 0)
        return result
    }

    /**
     * Returns a new object in its base state
     */
    override fun recycle(): LinkDocument {
        // This returns a fresh blank instance and leaves this object unchanged.
        return LinkDocument()
    }

    /**
     * Get a concrete JSON interpretation of this object
     */
    override fun toJSON(): MutableMap<String, Any?> {
        val d = super.toJSON()

        d[Keys.CAPTION] = caption
        // This writes the getter's result, so a MIME type derived from fileSmall is serialized
        // even if none was ever set.
        d[Keys.CONTENT_TYPE] = contentType
        d[Keys.FILE_NAME] = fileName
        d[Keys.FILE_ORIGINAL_ID] = fileOriginalID
        d[Keys.FILE_SMALL] = fileSmall
        d[Keys.LINK_ID] = linkID
        d[Keys.PARENT_ID] = parentID
        d[Keys.STORED_LOCATION] = storedLocation

        d[Keys.PARENT_TITLE] = parentTitle

        d[Keys.META] = meta

        return d
    }

    /**
     * String representation of this object.
     */
    override fun toString(): String {
        // Empty strings count as absent here, so an empty caption falls through to fileName and
        // then to "".
        return caption?.ifEmpty { null } ?: fileName?.ifEmpty { null } ?: ""
    }

    fun toUploadDocumentForCaptionUpdate(): UploadDocument {
        val res = UploadDocument()

        // A missing original ID becomes an empty string rather than null.
        res.id = fileOriginalID ?: ""
        res.caption = caption
        res.linkID = linkID
        res.parentID = parentID

        return res
    }
}
