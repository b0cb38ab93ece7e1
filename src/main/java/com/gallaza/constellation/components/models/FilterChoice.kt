/*
 * Holds one choice of a filter: a key and nested filters, converted to and from a string-keyed
 * map, so filters and choices can nest to any depth.
 */
package com.gallaza.constellation.components.models

import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson

data class FilterChoice(
    var key: String = "",
    val filters: MutableList<Filter> = mutableListOf(),
    var selected: Boolean = false
) : JsonConvertible {

    @SuppressWarnings("unused")
    object Keys {
        const val KEY = "key"
        const val FILTERS = "filters"
    }

    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    override fun apply(json: Map<String, Any?>) {
        json[Keys.KEY]?.let { if (it is String) this.key = it }
        // A list of nested filters replaces the current ones; a missing entry keeps them.
        json[Keys.FILTERS]?.let { filters.applyFrom(it) }
    }

    override fun toJSON(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(Keys.KEY, key)
        put(Keys.FILTERS, filters.toJson())
    }

}
