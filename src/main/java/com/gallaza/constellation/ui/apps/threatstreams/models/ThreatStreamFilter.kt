/*
 * ThreatStreamFilter models a saved threat-stream filter stored in the filters collection, built
 * either empty or from a key/value map. The map constructor and apply both hand the map to the
 * superclass first and then to applyMap, so this class's fields are parsed in one place. toJSON
 * writes back under the same Keys that applyMap reads, and it always tags the result with the
 * ThreatStreams view. equals and hashCode cover the same set of fields, so filters that compare
 * equal also hash alike.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.MapRepresentable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Tags
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.ObjectSnippet
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.threatstreams.metamodels.ThreatStreamFilterMetaModel
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.MapUtilsJava
import com.gallaza.constellation.utils.applyFrom

class ThreatStreamFilter : MNObject, MapRepresentable, Recyclable<ThreatStreamFilter>, Tags, Searchable {
    var name: String = ""
    var type: String? = null
    override val metaModel: BaseMetaModel = ThreatStreamFilterMetaModel.shared

    override val location: Location = Location()
    override val collection: MongoCollection = MongoCollection.filters

    override val tags = mutableListOf<String>()

    //Threatstreams Only
    var starred: Boolean = false
    /**
     * The list fields are vals, so applyMap changes their contents in place and never replaces the
     * list objects.
     */
    val phrase = mutableListOf<String>()
    val assets = mutableListOf<ObjectSnippet>()
    var source = Source.Stream
    var displayHint =
        DisplayHint()
    var sort = ThreatStreamSortMode.Relevance

    /**
     * super(json) runs before applyMap, so the superclass fields are set before this class's
     * fields are read from the same map.
     */
    constructor(json: Map<String, Any>) : super(json) {
        applyMap(json)
    }

    constructor() : super()

    @Suppress("UNCHECKED_CAST")
    private fun applyMap(json: Map<String, Any?>) {
        // Unlike name and starred, type is reset to null when the key is missing or is not a
        // String.
        type = json[Keys.TYPE] as? String
        // The safe cast yields null for a missing or wrongly typed value, and the elvis then keeps
        // the current name.
        name = json[Keys.NAME] as? String ?: name
        applyFrom(location, json[Keys.LOCATION])
        json[Keys.TAG]?.let { MapUtils.updateList(it, tags) }
        starred = json[Keys.STARRED] as? Boolean ?: starred
        (json[Keys.PHRASE] as? MutableList<String>)?.let { phrase.addAll(it) }
        MapUtils.updateList(json[Keys.PHRASE], phrase)
        // When fromString returns null, the current source is kept, which is Stream on a new
        // instance.
        source = Source.fromString(json[Keys.SOURCE] as? String ?: "") ?: source
        MapUtilsJava.constructList(json[Keys.ASSETS], ObjectSnippet(), assets)
        applyFrom(
            displayHint,
            json[Keys.DISPLAY_HINT]
        )
    }

    /**
     * Search matches only on the filter's name.
     */
    override val searchableText: String
        get() = name

    /**
     * apply reuses this instance, so the in-place list updates in applyMap act on lists that may
     * already hold content.
     */
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    /**
     * Any object that is not a ThreatStreamFilter is compared with super.equals alone.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ThreatStreamFilter) {
            super.equals(other)
                && other.name == name
                && other.location == location
                && other.tags == tags
                && other.starred == starred
                && other.phrase == phrase
                && other.assets == assets
                && other.source == source
                && other.displayHint == displayHint
                && other.type == type
        } else {
            super.equals(other)
        }
    }

    /**
     * This uses the usual multiply-by-31 combination over the fields compared in equals, and a
     * null type contributes 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + (starred.hashCode())
        result = 31 * result + phrase.hashCode()
        result = 31 * result + assets.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + displayHint.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun toJSON(): MutableMap<String, Any?> {
        val map = super.toJSON()
        map[Keys.NAME] = name
        map[Keys.LOCATION] = location.toJSON()
        map[Keys.TAG] = tags
        map[Keys.STARRED] = starred
        map[Keys.PHRASE] = phrase
        map[Keys.SOURCE] = source.key
        map[Keys.ASSETS] = MapUtils.deconstructList(assets)
        map[Keys.DISPLAY_HINT] = displayHint.toJSON()

        // type is optional and only written when set
        type?.let {
            map[Keys.TYPE] = it
        }

        // This view marker is written on every serialization, whatever the map held.
        map["mn_view"] = CBLView.ThreatStreams.toString()
        return map
    }

    /**
     * This returns a new, empty filter rather than clearing and reusing this one.
     */
    override fun recycle(): ThreatStreamFilter {
        return ThreatStreamFilter()
    }

    /**
     * applyMap and toJSON share these key names, so a map produced by toJSON can be read back by
     * applyMap.
     */
    object Keys {
        const val NAME = "name"
        const val LOCATION = "location"
        const val TAG = "tag"

        //Threatstreams Only
        const val STARRED = "starred"
        const val PHRASE = "phrase"
        const val SOURCE = "source"
        const val ASSETS = "assets"
        const val DISPLAY_HINT = "displayhint"
        const val TYPE = "type"
    }

    companion object {
        private val TAG = ThreatStreamFilter::class.java.simpleName
    }
}
