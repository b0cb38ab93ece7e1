/*
 * Holds the light list form of a threat stream filter: a name, phrases and a display hint. It is
 * filled from a JSON map, either by the map constructor or by apply, or it is rebuilt from a
 * Parcel. It also supplies the list texts and a case-insensitive ordering by name.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

import android.os.Parcel
import android.os.Parcelable

import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.CompactObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.threatstreams.metamodels.ThreatStreamFilterMetaModel
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.applyFrom

import dev.percula.ktx.replaceWith

import java.io.IOException
import java.text.Collator

class CompactThreatStreamFilter : CompactObject<CompactThreatStreamFilter>,
        Recyclable<CompactThreatStreamFilter> {
    companion object {
        /**
         * Android uses this static CREATOR to rebuild instances from a Parcel; newArray returns an
         * array of nulls.
         */
        @JvmField val CREATOR: Parcelable.Creator<CompactThreatStreamFilter> = object : Parcelable.Creator<CompactThreatStreamFilter> {
            override fun createFromParcel(source: Parcel): CompactThreatStreamFilter? = CompactThreatStreamFilter(source)

            override fun newArray(size: Int): Array<CompactThreatStreamFilter?> = arrayOfNulls(size)
        }
        private val TAG = CompactThreatStreamFilter::class.java.simpleName
    }

    override val metaModel: BaseMetaModel = ThreatStreamFilterMetaModel()

    var name = ""
    // A fresh, empty location is returned on every access
    override val location: Location
        get() = Location()
    val phrase = mutableListOf<String>()
    val displayHint = DisplayHint()

    constructor() : super()

    /**
     * Reads fields in the same order writeToParcel writes them, so changing one side alone
     * misreads the parcel; a null name becomes an empty string.
     */
    constructor(source: Parcel) : super() {
        name = source.readString() ?: ""
        source.readParcelable<Location?>(Location::class.java.classLoader)?.let {
            location.apply(it.toJSON())
        }
        source.readStringList(phrase)
        source.readParcelable<DisplayHint?>(DisplayHint::class.java.classLoader)?.let {
            displayHint.apply(it.toJSON())
        }
    }

    constructor(map: Map<String, Any?>) : super(map) {
        applyMap(map)
    }

    /**
     * A key is applied only when present, and name and phrase only when they have the expected
     * type, so missing keys leave current values unchanged; a phrase list replaces the old
     * contents entirely.
     */
    private fun applyMap(map: Map<String, Any?>) {
        (map["name"] as? String)?.let { name = it }
        map["location"]?.let { MapUtils.updateObject(it, location) }
        (map["phrase"] as? MutableList<String>)?.let {
            phrase.replaceWith(it)
        }
        displayHint.applyFrom(map["displayhint"])
    }

    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    override fun getListItemPrimaryText(): String = name

    /**
     * For example, no phrases gives "Filter with no phrases", ["a"] gives "Filter with phrase a",
     * and ["a", "b"] gives "Filter with phrases a, b".
     */
    override fun getListItemSecondaryText(): String = when (phrase.size) {
        0 -> "no phrases"
        1 -> "phrase ${phrase.first()}"
        else -> {
            val phrases = phrase.joinToString()
            "phrases $phrases"
        }
    }.let { "Filter with $it" }

    override fun getListItemBackgroundColor() = R.color.transparent

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeParcelable(location, flags)
        dest.writeStringList(phrase)
        dest.writeParcelable(displayHint, flags)
    }

    /**
     * Lowercases both names, then compares them with a default-locale Collator, so "alpha" sorts
     * before "Beta".
     */
    override fun compareTo(other: CompactThreatStreamFilter): Int =
            Collator.getInstance().run {
                compare(name.toLowerCase(), other.name.toLowerCase())
            }

    /**
     * Returns a brand-new empty filter rather than resetting this one.
     */
    override fun recycle() = CompactThreatStreamFilter()
}
