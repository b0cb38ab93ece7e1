/*
 * Holds a filter's flag, key, title and choices, and converts it to and from a string-keyed map.
 * The map constructor starts from defaults and runs apply, so fields absent from the map keep
 * their defaults.
 */
package com.gallaza.constellation.components.models

import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.toJson

data class Filter(
    var filter: Boolean = false,
    var key: String? = null,
    var title: String? = null,
    var choices: MutableList<FilterChoice> = mutableListOf()
) : JsonConvertible {

    @SuppressWarnings("unused")
    object Keys {
        const val FILTER = "is_filter"
        const val KEY = "key"
        const val TITLE = "title"
        const val CHOICES = "choices"
    }

    constructor(map: Map<String, Any?>) : this() {
        apply(map)
    }

    override fun apply(json: Map<String, Any?>) {
        // An entry overwrites its field only when it has the expected type, so null, absent or
        // mistyped values keep the current value.
        json[Keys.FILTER]?.let { if (it is Boolean) filter = it }
        json[Keys.KEY]?.let { if (it is String) key = it }
        json[Keys.TITLE]?.let { if (it is String) title = it }
        // A list of choices replaces the current ones; a missing entry keeps them.
        choices.applyFrom(json[Keys.CHOICES])
    }

    override fun toJSON(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
        put(Keys.FILTER, filter)
        put(Keys.KEY, key)
        put(Keys.TITLE, title)
        put(Keys.CHOICES, choices.toJson())
    }

}
