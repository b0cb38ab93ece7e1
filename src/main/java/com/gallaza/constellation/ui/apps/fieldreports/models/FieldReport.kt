/*
 * Holds a field report that is built from a key-value map, can be updated later from another map,
 * and is written back out with the same keys. Both the map constructor and apply run the parent's
 * handling first and then applyMap, which fills this class's own fields. Overview and location are
 * updated in place, and documents is a mutable list that applyMap clears, replaces or appends to.
 * Equality and hashing use the parent's result plus every field that toJSON writes.
 */
package com.gallaza.constellation.ui.apps.fieldreports.models

import com.gallaza.constellation.components.interfaces.Chronological
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.JsonParent
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Documents
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.fieldreports.metamodels.FieldReportMetaModel
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson

import dev.percula.ktx.replaceWith

import java.util.ArrayList

import org.joda.time.DateTime

class FieldReport: MNObject, Recyclable<FieldReport>, JsonParent, Documents, Chronological, Searchable {

    /**
     * These names are used both when reading in applyMap and when writing in toJSON, so changing
     * one changes both directions.
     */
    object Keys {
        const val OVERVIEW = "overview"
        const val LOCATION = "location"
        const val DOCUMENTS = "documents"
        const val ICON_URL = "icon_url"
        const val TYPE = "type"
        const val TEMPLATE_ID = "template_id"
    }

    var overview = FieldReportOverview()
    val location = Location()
    var iconUrl: String? = null
    override val documents: MutableList<Document> = ArrayList()
    override val documentsKeyPath: String = Keys.DOCUMENTS
    var type: String? = null
    var templateId: String? = null

    override val metaModel: BaseMetaModel = FieldReportMetaModel()

    override val key: String? = null

    constructor(): super()

    /**
     * Property initializers run before this body, so overview, location and documents already
     * exist when applyMap fills them.
     */
    constructor(map: Map<String, Any?>): super(map) {
        applyMap(map)
    }

    /**
     * A missing or wrongly typed entry leaves the field as it was; for example, a numeric "type"
     * keeps the earlier type string.
     */
    private fun applyMap(map: Map<String, Any?>) {
        this.overview.applyFrom(map[Keys.OVERVIEW])
        this.location.applyFrom(map[Keys.LOCATION])
        val documentValue = map[documentsKeyPath]
        // A sample instance tells whether documents are decoded from raw values or taken as they are
        val template = try {
            Document::class.java.newInstance()
        } catch (e: Exception) {
            null
        }
        // On the decoding path a collection clears the list and rebuilds it, while a single
        // Document is appended without clearing, so repeated applies of single documents add up.
        if (template is JsonDecodable) {
            if (documentValue is Collection<*>) {
                documents.clear()
                for (value in documentValue) {
                    // Each element gets its own fresh instance; the sample above has already shown
                    // that this instance is JsonDecodable.
                    val decodable = Document::class.java.newInstance()
                    (decodable as? JsonDecodable)?.applyFrom(value)
                    documents.add(decodable)
                }
            } else if (documentValue is Document) {
                documents.add(documentValue)
            }
        } else {
            if (documentValue is Collection<*>) {
                // filterIsInstance keeps only the elements that are already Documents and drops
                // the rest.
                documents.replaceWith(documentValue.filterIsInstance(Document::class.java))
            } else if (documentValue is Document) {
                documents.add(documentValue)
            }
        }
        (map[Keys.ICON_URL] as? String)?.also { iconUrl = it }
        (map[Keys.TYPE] as? String)?.also { type = it }
        (map[Keys.TEMPLATE_ID] as? String)?.also { templateId = it }
    }

    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    /**
     * Falls back to the creation date in security when the overview has no date, and is null if
     * both are missing.
     */
    override val sortDate: DateTime?
        get() = overview.date ?: security?.createdDate

    /**
     * Search matches only the generated title, not the location or the documents.
     */
    override val searchableText: String
        get() {
            var searchText = makeTitle()
            return searchText
        }

    /**
     * A templateId of "  " is invalid, and so is a category equal to a default Category().
     */
    override val isValid: Boolean
        get() = !templateId.isNullOrBlank() && overview.category != Category()

    fun makeTitle(): String {
        return CompactFieldReport.makeDisplayText(type, overview.category, overview.description)
    }

    /**
     * Returns a new empty report, not a copy of this one.
     */
    override fun recycle(): FieldReport = FieldReport()

    /**
     * Unset strings are written as null values rather than being left out.
     */
    override fun toJSON(): MutableMap<String, Any?> {
        val json = super.toJSON()
        json[Keys.OVERVIEW] = overview.toJSON()
        json[Keys.LOCATION] = location.toJSON()
        json[Keys.DOCUMENTS] = documents.toJson()
        json[Keys.ICON_URL] = iconUrl
        json[Keys.TYPE] = type
        json[Keys.TEMPLATE_ID] = templateId
        return json
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FieldReport) return false
        if (!super.equals(other)) return false

        if (overview != other.overview) return false
        if (location != other.location) return false
        if (iconUrl != other.iconUrl) return false
        // List equality, so the same documents in a different order are not equal.
        if (documents != other.documents) return false
        if (type != other.type) return false
        if (templateId != other.templateId) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, so a field added to one must be added to the
     * other.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + overview.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + documents.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (templateId?.hashCode() ?: 0)
        return result
    }
}
