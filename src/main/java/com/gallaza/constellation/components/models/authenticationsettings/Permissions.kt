/*
 * Permission flags of one role, kept as a string-to-Boolean map. isGet and isPut read two known
 * flags, and toJSON returns the whole map.
 */
package com.gallaza.constellation.components.models.authenticationsettings

import com.gallaza.constellation.components.interfaces.JSONEncodable

/**
 * The permission flags of one role, such as "get" and "put". Every Boolean entry of the map it is
 * built from is kept, so toJSON gives back flags this class has no accessor for.
 */
class Permissions() : JSONEncodable {

    private val flags = mutableMapOf<String, Boolean>()

    /**
     * Entries whose value is not a Boolean are dropped.
     */
    constructor(map: Map<String, Any?>) : this() {
        // Trace: {"get": true, "put": "yes"} keeps only get, so isGet is true and isPut is false.
        map.forEach { (key, value) -> (value as? Boolean)?.let { flags[key] = it } }
    }

    /**
     * Whether the role may read.
     */
    val isGet: Boolean
        get() = flags[Keys.GET] == true

    /**
     * Whether the role may change existing objects.
     */
    val isPut: Boolean
        get() = flags[Keys.PUT] == true

    /**
     * This hands out a copy, so callers changing the returned map leave the flags as they were.
     */
    override fun toJSON(): Map<String, Any?> = HashMap<String, Any?>(flags)

    object Keys {
        const val GET = "get"
        const val PUT = "put"
    }
}
