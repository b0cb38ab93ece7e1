/*
 * Holds a team member as an MNObject that is read from a map, written back to one, shown in lists
 * and drawn on the map as a marker. The map constructor and apply both go through applyJson.
 * toJSON writes the position twice, as top-level Latitude and Longitude and as the location entry.
 * equals and hashCode cover the same fields, and the list texts also serve as the map callout.
 */
package com.gallaza.constellation.ui.apps.map.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.Listable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.gallaza.constellation.ui.apps.map.metamodels.TeamMemberMetaModel
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import com.gallaza.constellation.utils.extensions.toJson
import org.joda.time.DateTime

/**
 * A member of the team and the place they last shared. The server keeps the position in the
 * top-level Latitude and Longitude fields; the local copy also keeps it under "location", where
 * the map's geo query looks.
 */
class TeamMember : MNObject, Recyclable<TeamMember>, Listable, MapItem {

    constructor() : super()

    /**
     * super(map) runs before applyJson, so the base fields are set first and the member's own
     * fields are then read from the same map.
     */
    constructor(map: Map<String, Any?>) : super(map) {
        applyJson(map)
    }

    object Keys {
        const val NAME = "Name"
        const val CODE = "Code"
        const val USERNAME = "Username"
        const val ICON_URL = "IconURL"
        const val LATITUDE = "Latitude"
        const val LONGITUDE = "Longitude"
        const val LAST_UPDATED = "LastUpdated"
        const val LOCATION = "location"
    }

    var name: String? = null
    var code: String? = null
    var username: String? = null
    var iconURL: String? = null
    var lastUpdated: DateTime? = null
    /**
     * location is a val that is only changed in place, so applyJson, toJSON and the map item
     * always use the same Location object.
     */
    val location: Location = Location()

    override val metaModel: BaseMetaModel = TeamMemberMetaModel.shared
    override val collection = MongoCollection.team_members

    /**
     * Missing keys keep the current values; Latitude and Longitude, when present, win over the
     * "location" entry.
     */
    private fun applyJson(map: Map<String, Any?>) {
        (map[Keys.NAME] as? String)?.let { name = it }
        (map[Keys.CODE] as? String)?.let { code = it }
        (map[Keys.USERNAME] as? String)?.let { username = it }
        (map[Keys.ICON_URL] as? String)?.let { iconURL = it }
        (map[Keys.LAST_UPDATED] as? String)?.toDateTime()?.let { lastUpdated = it }
        // The location entry is applied first, so any top-level number overrides it. For example,
        // a location entry with latitude 10 and a Latitude of 48.2 ends at 48.2, while a missing
        // Longitude keeps whatever the entry set. Any Number type is accepted, so an Int 48
        // becomes 48.0.
        location.applyFrom(map[Keys.LOCATION])
        (map[Keys.LATITUDE] as? Number)?.let { location.latitude = it.toDouble() }
        (map[Keys.LONGITUDE] as? Number)?.let { location.longitude = it.toDouble() }
    }

    /**
     * apply keeps the constructor's order: base fields first, then the member's own fields.
     */
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyJson(json)
    }

    /**
     * Latitude and Longitude are written even when null. The location entry holds the same
     * position, so readers of either form find it.
     */
    override fun toJSON(): MutableMap<String, Any?> {
        return super.toJSON().apply {
            put(Keys.NAME, name)
            put(Keys.CODE, code)
            put(Keys.USERNAME, username)
            put(Keys.ICON_URL, iconURL)
            put(Keys.LAST_UPDATED, lastUpdated?.toJson())
            put(Keys.LATITUDE, location.latitude)
            put(Keys.LONGITUDE, location.longitude)
            put(Keys.LOCATION, location.toJSON())
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamMember) return false
        // The base comparison runs first. After that, every member field, including location, must
        // also be equal.
        if (!super.equals(other)) return false

        if (name != other.name) return false
        if (code != other.code) return false
        if (username != other.username) return false
        if (iconURL != other.iconURL) return false
        if (lastUpdated != other.lastUpdated) return false
        if (location != other.location) return false

        return true
    }

    /**
     * Mixes the same fields as equals, in the same order, using 31 * result + hash with 0 for a
     * null field, so equal members hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + (iconURL?.hashCode() ?: 0)
        result = 31 * result + (lastUpdated?.hashCode() ?: 0)
        result = 31 * result + location.hashCode()
        return result
    }

    /**
     * recycle returns a new, empty member, not a copy of this one.
     */
    override fun recycle(): TeamMember = TeamMember()

    // Listable: the name (or the username when there is none) over the time of the last update

    override fun getListItemPrimaryText(): String = name ?: username ?: ""

    /**
     * A member with no lastUpdated gets an empty secondary text, not a placeholder.
     */
    override fun getListItemSecondaryText(): String =
        lastUpdated?.toFormattedDateTimeString(DateFormat.DateTimeUserFriendly) ?: ""

    override fun getListItemBackgroundColor(): Int = R.color.transparent

    override fun enabled(): Boolean = true

    // MapItem: a marker at the last shared position, with the member's own icon when it has one

    override val coordinates: List<List<Double>>
        get() = listOf(location.longlat ?: emptyList())

    override val title: String
        get() = listItemPrimaryText

    override val subtitle: String
        get() = listItemSecondaryText

    override val mapItemDate: DateTime?
        get() = lastUpdated

    override val mapItemId: String
        get() = id

    override val mapItemType: MapItem.Type
        get() = MapItem.Type.MARKER

    /**
     * A member without iconURL falls back to the ic_pin_team_member resource id written as a
     * string, the other form MapItem allows for iconName.
     */
    override val iconName: String
        get() = iconURL ?: R.drawable.ic_pin_team_member.toString()

    override val layerType: String
        get() = BasicDataLayer.TEAM_MEMBERS.toString()
}
