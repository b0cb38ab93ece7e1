/*
 * Models an event as a set of sections (overview, details, location, documents, contacts,
 * annotations and a type string) that are read from and written to a JSON map under the names in
 * Keys. Building from a map and calling apply both run the parent's handling first and then
 * applyMap, so the two paths fill the same fields. toJSON lays makeEventJSON's keys over the
 * parent's map. equals and hashCode combine the parent's state with every section.
 */
package com.gallaza.constellation.ui.apps.events.models

import com.gallaza.constellation.components.interfaces.Chronological
import com.gallaza.constellation.components.interfaces.JsonParent
import com.gallaza.constellation.components.interfaces.objectdescriptors.Contacts
import com.gallaza.constellation.components.interfaces.objectdescriptors.Documents
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.ui.other.contact.models.Contact
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson

import org.joda.time.DateTime

abstract class AbstractEvent : MNObject, JsonParent, Documents, Contacts, Chronological, Searchable {
    /**
     * The key names are used both by applyMap for reading and by makeEventJSON for writing, so
     * renaming one changes both directions.
     */
    object Keys {
        const val OVERVIEW = "overview"
        const val DETAILS = "details"
        const val LOCATION = "location"
        const val DOCUMENTS = "documents"
        const val CONTACTS = "contacts"
        const val ANNOTATIONS = "annotations"
        const val TYPE = "type"
    }

    /**
     * The sections are created once and never replaced; applyFrom updates them in place.
     */
    val overview = EventOverview()
    val details = EventDetails()
    val location = Location()
    override val documents: MutableList<Document> = mutableListOf()
    override val contacts: MutableList<Contact> = mutableListOf()
    val annotations: MutableList<Annotation> = mutableListOf()
    override val documentsKeyPath = Keys.DOCUMENTS

    override val key: String? = null
    var type: String? = null

    constructor() : super() {}
    constructor(map: Map<String, Any?>) : super(map) {
        applyMap(map)
    }

    // Fills the event's own sections from the given JSON map.
    private fun applyMap(json: Map<String, Any?>) {
        overview.applyFrom(json[Keys.OVERVIEW])
        details.applyFrom(json[Keys.DETAILS])
        location.applyFrom(json[Keys.LOCATION])
        documents.applyFrom(json[Keys.DOCUMENTS])
        contacts.applyFrom(json[Keys.CONTACTS])
        annotations.applyFrom(json[Keys.ANNOTATIONS])
        // The type stays unchanged when the map holds no string under this key, for example when
        // the key is missing or holds a number.
        type = json[Keys.TYPE] as? String ?: type
    }

    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    override val searchableText: String
        get() {
            // A nameless event searches as an empty string.
            return overview.name ?: ""
        }

    override val sortDate: DateTime?
        get() {
            // The fallback order is start date, then end date, then the creation date. For
            // example, an event with only an end date sorts by that end date.
            return overview.startDate ?: overview.endDate ?: security?.createdDate
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbstractEvent) return false
        // Equal parent state is required before any event section is compared.
        if (!super.equals(other)) return false
        if (overview != other.overview) return false
        if (details != other.details) return false
        if (location != other.location) return false
        if (documents != other.documents) return false
        if (contacts != other.contacts) return false
        if (annotations != other.annotations) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with the usual multiply-by-31 step. It must cover the same
        // fields as equals, so that equal events hash alike.
        var result = super.hashCode()
        result = 31 * result + overview.hashCode()
        result = 31 * result + details.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + documents.hashCode()
        result = 31 * result + contacts.hashCode()
        result = 31 * result + annotations.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun toJSON(): MutableMap<String, Any?> {
        val result = super.toJSON()
        // Event keys are put last, so they replace any parent entries with the same name.
        result.putAll(makeEventJSON())
        return result
    }

    /**
     * Holds only the event sections, without the parent's fields.
     */
    fun makeEventJSON(): MutableMap<String, Any?> {
        val result = mutableMapOf<String, Any?>()
        result[Keys.OVERVIEW] = overview.toJSON()
        result[Keys.DETAILS] = details.toJSON()
        result[Keys.LOCATION] = location.toJSON()
        result[Keys.DOCUMENTS] = toJson(documents)
        result[Keys.CONTACTS] = toJson(contacts)
        result[Keys.ANNOTATIONS] = toJson(annotations)
        result[Keys.TYPE] = type
        return result
    }
}
