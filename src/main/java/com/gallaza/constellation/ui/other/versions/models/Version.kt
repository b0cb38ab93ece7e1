/*
 * Version is a stored record with a string key and an ordered map of values, kept in the versions
 * collection and described by VersionMetaModel. Both the map constructor and apply let the
 * superclass read its own fields first, then copy key and values out of the same map. toJSON
 * writes them back under the same Keys names. equals and hashCode add key and values content on
 * top of the superclass result, so two instances match only when all three agree.
 */
package com.gallaza.constellation.ui.other.versions.models

import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.other.versions.metamodels.VersionMetaModel

class Version: MNObject, Recyclable<Version> {

    constructor()

    constructor(map: Map<String, Any?>): super(map) {
        applyJson(map)
    }

    object Keys {
        const val KEY = "key"
        const val VALUES = "values"
    }


    /**
     * JSON backed variables
     */
    var key = ""
    val values: MutableMap<String, Any?> = LinkedHashMap()


    /**
     * A missing or non-String key leaves the current key as it is. The values map is taken only if
     * every key in it is a String; otherwise the whole map is ignored. Entries are added with
     * putAll and nothing is cleared first, so calling apply again merges new entries over old
     * ones.
     */
    private fun applyJson(map: Map<String, Any?>) {
        (map[Keys.KEY] as? String).let { this.key = it ?: this.key }
        (map[Keys.VALUES] as? Map<String, Any>)?.let {
            if (it.keys.all { it is String }) {
                this.values.putAll(it)
            }
        }
    }


    override val metaModel: BaseMetaModel = VersionMetaModel.shared
    override val collection = MongoCollection.versions


    /**
     * The superclass must apply first, matching the order the map constructor uses.
     */
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyJson(json)
    }


    /**
     * Overrides equals so that the key and values are compared by content, and not reference.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is Version) return false
        if (!super.equals(other)) return false

        if (key != other.key) return false
        if (values != other.values) return false

        return true
    }

    /**
     * Must override hash code when equals is overridden.
     */
    override fun hashCode(): Int {
        var hashCode = super.hashCode()
        hashCode = hashCode * 31 + key.hashCode()
        hashCode = hashCode * 31 + values.hashCode()
        return hashCode
    }

    /**
     * Adds the variables that are specific to this class into the JSON map returned from MNObject.
     */
    override fun toJSON(): MutableMap<String, Any?> {
        val map = super.toJSON()
        map[Keys.KEY] = key
        // The live values map itself goes into the JSON map, not a snapshot, so later edits to
        // either one show up in the other.
        map[Keys.VALUES] = values
        return map
    }

    /**
     * Gives back a new empty Version instead of resetting this one.
     */
    override fun recycle(): Version {
        return Version()
    }
}
