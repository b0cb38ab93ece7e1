/*
 * Holds the list of column filter settings for a threat stream and converts it to and from
 * JSON-style maps. A map comes in through the map constructor or apply(), which rebuilds columns
 * from the "columns" entry. toJSON() writes the list back out under the same Keys.COLUMNS key, so
 * output can be fed back into apply(). recycle() returns a new empty instance, and the PaperParcel
 * CREATOR lets the object be written to and read from a Parcel.
 */
package com.gallaza.constellation.ui.apps.threatstreams.models

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson
import dev.percula.ktx.replaceWith
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
class ThreatStreamSettings():
    JSONEncodable,
    JsonDecodable,
    Recyclable<ThreatStreamSettings>,
    PaperParcelable{

    //Properties
    var columns: MutableList<ThreatStreamFilterSettings> = ArrayList()

    /**
     * Used to parse JSON data into objects
     * @param map - JSON data used to populate object
     */
    constructor(map: Map<String,Any>) : this() {
        // Passes the map to apply(), so constructing from JSON follows the same rules as later
        // updates.
        val self = this
        apply {
            self.apply(map)
        }
    }

    override fun recycle(): ThreatStreamSettings = ThreatStreamSettings()

    /**
     * If the "columns" key is missing or null, columns is left unchanged.
     */
    override fun apply(json: Map<String, Any?>) {
        ((json[Keys.COLUMNS]?.apply {
            // This instance is made only to check whether the element type is JsonDecodable, and
            // creating it needs a no-argument constructor.
            val type = ThreatStreamFilterSettings::class.java.newInstance()
            //If the element type is JsonDecodable, then instantiate
            //Object and call applyFrom()
            if (type is JsonDecodable) {
                // A collection replaces the existing columns. For example, a two-element list
                // clears the old entries and leaves exactly two newly decoded ones.
                if(this is Collection<*>){
                    (this as? Collection<Map<String, Any>>)?.apply {
                        //If data is a list then remove previous data
                        this@ThreatStreamSettings.columns.clear()
                        (this).forEach{
                            val obj = ThreatStreamFilterSettings::class.java.newInstance()
                            if(obj is JsonDecodable) obj.applyFrom(it)
                            this@ThreatStreamSettings.columns.add(obj)
                        }
                    }
                } else if(this is ThreatStreamFilterSettings){
                    // A single settings object is appended, so earlier columns are kept.
                    this@ThreatStreamSettings.columns.add(this)
                }
            } else {
                if(this is Collection<*>) {
                    // Elements that are not ThreatStreamFilterSettings are dropped before the list
                    // is replaced.
                    val array = (this as? Collection<*>)?.filterIsInstance(ThreatStreamFilterSettings::class.java)
                    array?.let { this@ThreatStreamSettings.columns.replaceWith(it) }
                } else if(this is ThreatStreamFilterSettings){
                    this@ThreatStreamSettings.columns.add(this)
                }
            }

            this@ThreatStreamSettings
        }))
    }

    override fun toJSON(): Map<String,Any?>{
        val json: MutableMap<String, Any?> = HashMap()
        json[Keys.COLUMNS] = toJson(this.columns)
        return json
    }

    //Class Keys
    object Keys {
        const val COLUMNS = "columns"
    }

    //companion object
    companion object {
        @JvmField val CREATOR = PaperParcelThreatStreamSettings.CREATOR
    }
}
