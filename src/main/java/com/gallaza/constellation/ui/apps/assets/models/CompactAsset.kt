/*
 * Lightweight asset record built from a JSON-like map and shown in list rows, map markers and
 * search results. The map constructor calls apply, which lets the superclass read the shared
 * fields first. It then takes name and priority from the nested "overview" object and type from
 * the top level, and updates the location and security objects in place. Identity, hashing and
 * sorting rest on id and name alone. Subtitle and list text also depend on the global PCII-user
 * preference, read through App, and on the security's pcii lookup.
 */
package com.gallaza.constellation.ui.apps.assets.models

import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.MetaModel
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.CompactObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetMetaModel
import com.gallaza.constellation.ui.apps.map.fragments.MapItem
import com.gallaza.constellation.ui.apps.map.models.BasicDataLayer
import com.gallaza.constellation.ui.apps.search.models.SearchItem
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.PreferenceUtils

import java.io.IOException
import java.text.Collator
import java.util.HashMap
import java.util.Locale

import kotlinx.android.parcel.Parcelize

import org.apache.commons.text.WordUtils

import org.joda.time.DateTime

/**
 * Holds meta data that is common to all assets. Used to populate list views.
 */
@Parcelize
data class CompactAsset(
    var name: String = "",
    var type: String = "",
    var priority: String = "",
    override val location: Location = Location(),
    override val security: Security = Security(),
    override var id: String = ""
) : CompactObject<CompactAsset>(security, id), Recyclable<CompactAsset>, MapItem, MetaModel, SearchItem {

    @Throws(IOException::class)
    constructor(map: Map<String, Any?>) : this() {
        // Any IOException thrown by apply propagates out of this constructor.
        apply(map)
    }

    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)

        // A missing or wrongly typed key falls back to the "" default passed to cast, so an asset
        // without an overview gets an empty name.
        this.name = MapUtils.cast(MapUtils.getValueForKeyPath("overview.name", json), "", String::class.java)!!
        this.type = MapUtils.cast(json["type"], "", String::class.java)!!
        this.priority = MapUtils.cast(MapUtils.getValueForKeyPath("overview.priority", json), "", String::class.java).toString()
        // location and security are vals, so their contents are updated in place rather than
        // replaced with new objects.
        MapUtils.updateObject(json["location"], this.location)
        MapUtils.updateObject(json["security"], this.security)
    }

    /**
     * Both names are lowercased before the default-locale Collator compares them, so "apple" sorts
     * before "Banana" whatever the case.
     */
    override fun compareTo(other: CompactAsset): Int {
        return Collator.getInstance().compare(
            this.name.toLowerCase(Locale.ROOT),
            other.name.toLowerCase(Locale.ROOT)
        )
    }

    /**
     * Comparing by id alone lets the same asset, fetched twice with different details, collapse to
     * one entry in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        // Two assets with the same id are equal even if name, type or location differ; hashCode is
        // overridden below to match.
        return if (other is CompactAsset) other.id == this.id else super.equals(other)
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    /**
     * Returns a fresh instance with every default value instead of clearing this one.
     */
    override fun recycle(): CompactAsset {
        return CompactAsset()
    }

    /**
     * The single longlat point is wrapped in a list. With no longlat the result is one empty inner
     * list, not an empty outer list.
     */
    override val coordinates: List<List<Double>>
        get() = listOf(this.location.longlat ?: emptyList())

    override val title: String
        get() = this.name

    /**
     * For a PCII user whose idLookup holds this id, the text is three lines: the looked-up value,
     * the priority and the type. For a PCII user with any pcii keys it is one line, such as
     * "(PCII) Priority 2 School". Otherwise it is just the capitalised type.
     */
    override val subtitle: String
        get() = if (PreferenceUtils.getPciiUser(App.app)
            && this.security.pcii.idLookup.isNotEmpty()
            && this.security.pcii.idLookup.containsKey(this.id)) {
            "${this.security.pcii.idLookup[this.id]}\n" +
            "(PCII) Priority ${this.priority}\n" +
            capitalizeFirstLetter(this.type)
        } else if (PreferenceUtils.getPciiUser(App.app) && this.security.pcii.keys.isNotEmpty()) {
            "(PCII) Priority ${this.priority} ${capitalizeFirstLetter(this.type)}".trimIndent()
        } else {
            capitalizeFirstLetter(this.type)
        }

    override val mapItemDate: DateTime?
        get() = this.security.createdDate

    override val mapItemType: MapItem.Type
        get() = MapItem.Type.MARKER

    override val mapItemId: String
        get() = this.id

    override val sortDate: DateTime?
        get() = this.security.createdDate

    /**
     * The match on type is case-sensitive, so "Place" gets the default pin. The drawable resource
     * id is returned as its decimal string.
     */
    override val iconName: String
        get() = when (this.type) {
            "place" -> R.drawable.ic_pin_asset_place.toString()
            "person" -> R.drawable.ic_pin_asset_person.toString()
            "school" -> R.drawable.ic_pin_asset_school.toString()
            else -> R.drawable.ic_pin_asset.toString()
        }

    override val layerType: String
        get() = BasicDataLayer.ASSETS.toString()

    override val metaModel: BaseMetaModel
        get() = AssetMetaModel()

    override fun getListItemPrimaryText(): String {
        return this.name
    }

    /**
     * Matches subtitle's first branch but leaves out the priority. Otherwise the type is returned
     * without capitalisation, unlike subtitle.
     */
    override fun getListItemSecondaryText(): String {
        return if (PreferenceUtils.getPciiUser(App.app)
            && this.security.pcii.idLookup.isNotEmpty()
            && this.security.pcii.idLookup.containsKey(this.id)
        ) {
            ("${this.security.pcii.idLookup[this.id]}\n" +
            capitalizeFirstLetter(this.type)).trimIndent()
        } else {
            this.type
        }
    }

    override fun getListItemBackgroundColor(): Int {
        return R.color.transparent
    }

    companion object {
        private val TAG = CompactAsset::class.java.simpleName

        /**
         * capitalizeFully also lowercases the rest of each word, so "SCHOOL bus" becomes "School
         * Bus".
         */
        private fun capitalizeFirstLetter(s: String): String {
            return WordUtils.capitalizeFully(s)
        }

        //query parameters for a lightweight list of all assets with their name, type, security info and location
        fun query() : Map<String, String> {
            val query = HashMap<String, String>()
            // The fields list names exactly the keys that apply reads. The limit caps one request
            // at 50000 assets.
            query["limit"] = "50000"
            query["fields"] = "overview.name,type,security,location"
            return query
        }
    }

    //parcelable functions
    override fun describeContents(): Int {
        // Zero declares that the parcel carries no special objects such as file descriptors.
        return 0
    }
}
