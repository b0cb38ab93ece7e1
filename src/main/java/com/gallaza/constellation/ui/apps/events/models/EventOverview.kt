/*
 * Holds an event's overview fields and converts them to and from a JSON-style map. apply reads the
 * known keys from a copy of the input, decoding dates, tags and metadata, and keeps every other
 * entry in templateData. toJSON starts from templateData and writes the known keys over it, so
 * unrecognised entries survive a round trip. keys records the full key set of the last applied
 * map.
 */
package com.gallaza.constellation.ui.apps.events.models

import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Tags
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import dev.percula.ktx.replaceWith
import java.io.IOException
import org.joda.time.DateTime

data class EventOverview (
    var name: String? = null,
    var startDate: DateTime? = null,
    var endDate: DateTime? = null,
    var importance: String? = null,
    override val tags: MutableList<String> = mutableListOf(),
    var type: String? = null,
    @Transient val templateData: MutableMap<String, Any?> = mutableMapOf(),
    @Transient val metaData: MetaData = MetaData(),
    @Transient val keys: MutableList<String> = mutableListOf()
) : Tags, JsonConvertible {
    /**
     * The keys used for persistence of various properties of the basic event overview
     */
    object Keys {
        const val META_DATA = "_meta_data"
        const val NAME = "name"
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"
        const val IMPORTANCE = "importance"
        const val TAGS = "tag"
        const val TYPE = "type"
    }

    /**
     * A field is overwritten only when its key holds a String; a missing or non-String value
     * leaves the earlier value in place.
     */
    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        val mutableJson = json.toMutableMap()
        // Taken from the original json, so the recorded keys include the known ones that are
        // removed below.
        keys.replaceWith(json.keys)

        (mutableJson.remove(Keys.NAME) as? String)?.let { this.name = it }
        (mutableJson.remove(Keys.START_DATE) as? String)?.let { this.startDate = it.toDateTime() }
        (mutableJson.remove(Keys.END_DATE) as? String)?.let { this.endDate = it.toDateTime() }
        (mutableJson.remove(Keys.IMPORTANCE) as? String)?.let { this.importance = it }
        (mutableJson.remove(Keys.TYPE) as? String)?.let { this.type = it }

        mutableJson.remove(Keys.TAGS)?.let { value ->
            val exemplarType: Any? = try {
                String::class.java.newInstance() ?: return@let
            } catch (e: Exception) {
                null
            }

            if (exemplarType is JsonDecodable) {
                when (value) {
                    is Collection<*> ->
                        tags.apply {
                            clear()
                            value.forEach { item ->
                                val element = String::class.java.newInstance()
                                (element as? JsonDecodable)?.applyFrom(item)
                                add(element)
                            }
                        }
                    is String -> tags += value
                }
            } else {
                // A collection replaces the tags with only its String items, so ["a", 3, "b"]
                // gives [a, b]; a single String is appended to the existing tags instead.
                when (value) {
                    is Collection<*> -> value.filterIsInstance<String>()?.let { tags.replaceWith(it) }
                    is String -> tags += value
                }
            }
        }

        // Metadata is applied only when the value is a map whose keys are all Strings; any other
        // value is dropped.
        mutableJson.remove(Keys.META_DATA)?.let { metaData ->
            (metaData as? Map<*, *>)?.takeIf { it.keys.all { it is String } }?.let {
                @Suppress("UNCHECKED_CAST")
                this.metaData.apply(it as Map<String, Any?>)
            }
        }

        // Known keys were removed whatever their type, so {"name": 5, "color": "red"} leaves name
        // unchanged and stores only {color: red} here.
        templateData.replaceWith(mutableJson)
    }

    override fun toJSON(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        // Written first so the known keys below take precedence; null fields are still written,
        // with null values.
        putAll(templateData)

        put(Keys.META_DATA, metaData.toJSON())
        put(Keys.NAME, name)
        put(Keys.START_DATE, startDate?.toJson())
        put(Keys.END_DATE, endDate?.toJson())
        put(Keys.IMPORTANCE, importance)
        put(Keys.TAGS, tags)
        put(Keys.TYPE, type)
    }
}
