/*
 * Keeps a snapshot of an asset inside an assessment and converts it to and from a map. apply reads
 * each key into the fields, updating the nested objects and lists in place through applyFrom, and
 * toJSON writes them back under the same keys. equals and hashCode are both computed from toJSON,
 * so two copies are equal exactly when their maps match.
 */
package com.gallaza.constellation.ui.apps.assessments.models

import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.ui.apps.assets.models.AssetDetails
import com.gallaza.constellation.ui.apps.assets.models.AssetOverview
import com.gallaza.constellation.ui.other.contact.models.Contact
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import com.gallaza.constellation.utils.toJson
import org.joda.time.DateTime

/**
 * The copy of the assessed asset kept in an [Assessment] under "asset": the asset's id, overview,
 * details, contacts, location and documents as they were when the copy was [created].
 */
class AssetCopy() : JSONEncodable, JsonDecodable, Recyclable<AssetCopy>, Identifiable {

    object Keys {
        const val ID = "id"
        const val OVERVIEW = "overview"
        const val DETAILS = "details"
        const val CONTACTS = "contacts"
        const val CREATED = "created"
        const val LOCATION = "location"
        const val DOCUMENTS = "documents"
    }

    /**
     * Stays empty until apply finds an id. The nested fields below are vals, so apply fills them
     * rather than replacing them.
     */
    override var id: String = ""
    val overview = AssetOverview()
    val details = AssetDetails()
    val contacts: MutableList<Contact> = mutableListOf()
    var created: DateTime? = null
    val location = Location()
    val documents: MutableList<Document> = mutableListOf()

    /**
     * Also takes an asset's own JSON, whose id stands under "_id".
     */
    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    override fun apply(json: Map<String, Any?>) {
        ((json[Keys.ID] ?: json[MNObject.Keys.ID]) as? String)?.let { id = it }
        overview.applyFrom(json[Keys.OVERVIEW])
        details.applyFrom(json[Keys.DETAILS])
        contacts.applyFrom(json[Keys.CONTACTS])
        (json[Keys.CREATED] as? String)?.toDateTime()?.let { created = it }
        location.applyFrom(json[Keys.LOCATION])
        documents.applyFrom(json[Keys.DOCUMENTS])
    }

    /**
     * Always writes the id under "id", even when it was read from the asset-map key. A copy
     * rebuilt from this map therefore finds the id at the first lookup in apply.
     */
    override fun toJSON(): Map<String, Any?> = mutableMapOf(
        Keys.ID to id,
        Keys.OVERVIEW to overview.toJSON(),
        Keys.DETAILS to details.toJSON(),
        Keys.CONTACTS to contacts.toJson(),
        Keys.CREATED to created?.toJson(),
        Keys.LOCATION to location.toJSON(),
        Keys.DOCUMENTS to documents.toJson()
    )

    /**
     * Builds both maps on every call, so each comparison costs two full serialisations. hashCode
     * uses the same map, so equal copies hash alike.
     */
    override fun equals(other: Any?): Boolean = other is AssetCopy && toJSON() == other.toJSON()

    override fun hashCode(): Int = toJSON().hashCode()

    override fun recycle(): AssetCopy = AssetCopy()
}
