/*
 * A threat-stream item is read from a server JSON map by apply and written back in full by toJSON;
 * both use the key names in Keys. The setters of important and hidden record their key in
 * serverDKP. apply clears that set as its last step, so only changes made after reading are
 * reported. FeedType, looked up from the type string, picks the list icon and the map pin. The
 * map-item and chronological members are all derived from the same fields, with the publish time
 * taking precedence over the security creation date.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.Chronological
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.interfaces.MongoCollectable
import com.gallaza.constellation.components.interfaces.ServerObject
import com.gallaza.constellation.components.interfaces.objectdescriptors.Locatable
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.apps.threatstreams.metamodels.SquintemMetaModel
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.applyFrom
import org.joda.time.DateTime

/**
 * One item of a threat stream, as the server sends it. Items are not stored on the device: they
 * are fetched for a filter, and starring or hiding one is sent to the server straight away, so
 * setting [important] or [hidden] marks the key as changed for that update.
 */
class Squintem : JsonConvertible, ServerObject, MongoCollectable, MetaModel, Locatable, Chronological, MapItem {

    /**
     * Empty until apply reads an id; id and mapItemId both return this value.
     */
    var squintemId: String = ""
    var header: String? = null
    var body: String? = null
    var sourceName: String? = null
    var sourceIconLink: String? = null
    var entryLink: String? = null
    var entryImageLink: String? = null
    /** When the item was published, in milliseconds since the epoch. */
    var dateMS: Long? = null
    var type: String? = null
    var relevance: Double? = null
    /**
     * The list object is never replaced; apply refreshes its contents in place from the "tag"
     * entry.
     */
    val tags: MutableList<String> = mutableListOf()
    /**
     * Set only when the JSON holds both a latitude and a longitude.
     */
    override val location: Location = Location()
    val security: Security = Security()

    /**
     * The key is recorded even when the new value equals the old one, and also when apply itself
     * sets the value.
     */
    var important: Boolean = false
        set(value) {
            field = value
            serverDKP.add(Keys.IMPORTANT)
        }

    /**
     * Like important, any assignment records the key, whether or not the value changes.
     */
    var hidden: Boolean = false
        set(value) {
            field = value
            serverDKP.add(Keys.HIDDEN)
        }

    override val id: String get() = squintemId

    /**
     * Keys changed since the last apply. Only the two setters above add to it, and apply empties
     * it at the end.
     */
    override val serverDKP: MutableSet<String> = mutableSetOf()

    override val collection: MongoCollection get() = MongoCollection.squintems

    override val metaModel: BaseMetaModel get() = SquintemMetaModel.shared

    /**
     * The feed type's icon, when the type has one; otherwise the source's icon is shown.
     */
    val typeIconRes: Int?
        get() = when (FeedType.fromFeedName(type ?: "")) {
            // Only RSS_ATOM has a type icon. A null type is looked up as an empty name.
            FeedType.RSS_ATOM -> R.drawable.ic_rss_feed_black_24dp
            else -> null
        }

    /**
     * Only a null dateMS falls back to the creation date. For example, dateMS 0 gives the epoch,
     * not the security date.
     */
    override val sortDate: DateTime? get() = dateMS?.let { DateTime(it) } ?: security.createdDate

    // region MapItem

    override val coordinates: List<List<Double>> get() = listOf(location.longlat ?: emptyList())
    /**
     * A missing header or source name gives an empty string rather than null.
     */
    override val title: String get() = header ?: ""
    override val subtitle: String get() = sourceName ?: ""
    override val mapItemDate: DateTime? get() = sortDate
    override val mapItemId: String get() = squintemId
    override val mapItemType: MapItem.Type get() = MapItem.Type.MARKER
    override val layerType: String get() = BasicDataLayer.THREAT_STREAM.toString()

    /**
     * The map pin of the feed type.
     */
    override val iconName: String
        get() = when (FeedType.fromFeedName(type ?: "")) {
            // The drawable resource id is returned as decimal text, not as a resource name.
            FeedType.AVL -> R.drawable.ic_pin_squintem_avl
            FeedType.FOUR_CHAN -> R.drawable.ic_pin_squintem_four_chan
            FeedType.CAD -> R.drawable.ic_pin_squintem_cad
            FeedType.RSS_ATOM -> R.drawable.ic_pin_rss
            FeedType.TWITTER -> R.drawable.ic_pin_squintem_twitter
            FeedType.TRAFFIC_CITATION -> R.drawable.ic_pin_squintem_traffic_citation
            // A missing or unrecognised type gets the generic pin.
            null -> R.drawable.ic_pin_generic
        }.toString()

    // endregion

    /**
     * Reads the item as the server sends it; nothing is left marked as changed afterwards.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.ID] as? String)?.let { squintemId = it }
        (json[Keys.HEADER] as? String)?.let { header = it }
        (json[Keys.BODY] as? String)?.let { body = it }
        (json[Keys.SOURCE_NAME] as? String)?.let { sourceName = it }
        (json[Keys.SOURCE_ICON_LINK] as? String)?.let { sourceIconLink = it }
        (json[Keys.ENTRY_LINK] as? String)?.let { entryLink = it }
        (json[Keys.ENTRY_IMAGE_LINK] as? String)?.let { entryImageLink = it }
        (json[Keys.DATE_MS] as? Number)?.let { dateMS = it.toLong() }
        (json[Keys.TYPE] as? String)?.let { type = it }
        (json[Keys.RELEVANCE] as? Number)?.let { relevance = it.toDouble() }
        // Tags are taken from the "tag" entry into the existing list.
        MapUtils.updateList(json[Keys.TAG], tags)
        // Coordinates change only when both numbers are present; a lone latitude or longitude is
        // ignored.
        val latitude = json[Keys.LATITUDE] as? Number
        val longitude = json[Keys.LONGITUDE] as? Number
        // setLonglat takes the longitude first, then the latitude.
        if (latitude != null && longitude != null) location.setLonglat(longitude.toDouble(), latitude.toDouble())
        // Security is filled from its nested entry.
        security.applyFrom(json[Keys.SECURITY])
        (json[Keys.IMPORTANT] as? Boolean)?.let { important = it }
        (json[Keys.HIDDEN] as? Boolean)?.let { hidden = it }
        // Must stay last. The important and hidden setters just above add their keys, and clearing
        // here keeps a freshly read item from looking changed.
        serverDKP.clear()
    }

    /**
     * Writes every field, nulls included; the coordinates come back out of location. The map holds
     * the live tags list itself, so later changes to tags show in the map.
     */
    override fun toJSON(): MutableMap<String, Any?> = mutableMapOf(
            Keys.ID to squintemId,
            Keys.HEADER to header,
            Keys.BODY to body,
            Keys.SOURCE_NAME to sourceName,
            Keys.SOURCE_ICON_LINK to sourceIconLink,
            Keys.ENTRY_LINK to entryLink,
            Keys.ENTRY_IMAGE_LINK to entryImageLink,
            Keys.DATE_MS to dateMS,
            Keys.TYPE to type,
            Keys.RELEVANCE to relevance,
            Keys.TAG to tags,
            Keys.LATITUDE to location.latitude,
            Keys.LONGITUDE to location.longitude,
            Keys.SECURITY to security.toJSON(),
            Keys.IMPORTANT to important,
            Keys.HIDDEN to hidden
    )

    /**
     * Shared by apply and toJSON. IMPORTANT and HIDDEN are also the names that go into serverDKP.
     */
    object Keys {
        const val ID = "id"
        const val HEADER = "header"
        const val BODY = "body"
        const val SOURCE_NAME = "source_name"
        const val SOURCE_ICON_LINK = "source_icon_link"
        const val ENTRY_LINK = "entry_link"
        const val ENTRY_IMAGE_LINK = "entry_image_link"
        const val DATE_MS = "date_ms"
        const val TYPE = "type"
        const val RELEVANCE = "relevance"
        const val TAG = "tag"
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val SECURITY = "security"
        const val IMPORTANT = "important"
        const val HIDDEN = "hidden"
    }
}
