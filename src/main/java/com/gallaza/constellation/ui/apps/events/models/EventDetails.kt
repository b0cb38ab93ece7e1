/*
 * Splits an incoming map into the address, the meta data and everything else, and joins them back
 * when writing. keys remembers every incoming key, including the two that are split off.
 */
package com.gallaza.constellation.ui.apps.events.models

import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.utils.applyFrom
import dev.percula.ktx.replaceWith
import java.io.IOException

/**
 * Event details that read from and write to a JSON-style map: the address, and the template's
 * own fields, which are kept in templateData (described by metaData) and written back out.
 */
data class EventDetails(
    val address: Address = Address(),
    @Transient val templateData: MutableMap<String, Any?> = mutableMapOf(),
    @Transient val metaData: MetaData = MetaData(),
    @Transient val keys: MutableList<String> = mutableListOf()
) : JsonConvertible {
    /**
     * The keys used for persistence of the event details
     */
    object Keys {
        const val META_DATA = "_meta_data"
        const val ADDRESS = "address"
    }

    @Throws(IOException::class)
    override fun apply(json: Map<String, Any?>) {
        val mutableJson = json.toMutableMap()
        // keys takes all incoming keys, including "address" and "_meta_data", before they are
        // removed below.
        keys.replaceWith(json.keys)

        mutableJson.remove(Keys.ADDRESS)?.let { address.applyFrom(it) }

        // Meta data is applied only when it is a map whose keys are all strings; any other value
        // is dropped without error.
        mutableJson.remove(Keys.META_DATA)?.let { metaData ->
            (metaData as? Map<*, *>)?.takeIf { it.keys.all { it is String } }?.let {
                @Suppress("UNCHECKED_CAST")
                this.metaData.apply(it as Map<String, Any?>)
            }
        }

        // What is left becomes templateData, e.g. {address: {...}, _meta_data: {...}, color:
        // "red"} leaves just {color: "red"}.
        templateData.replaceWith(mutableJson)
    }

    override fun toJSON(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        putAll(templateData)

        // Written after the template fields, so these two keys win if templateData ever holds the
        // same names.
        put(Keys.META_DATA, metaData.toJSON())
        put(Keys.ADDRESS, address.toJSON())
    }
}
