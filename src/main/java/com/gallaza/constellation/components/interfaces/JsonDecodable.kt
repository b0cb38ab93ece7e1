/*
 * Fills an implementer from a string-keyed map, and may throw IOException.
 */
package com.gallaza.constellation.components.interfaces

import java.io.IOException

interface JsonDecodable {
    @Throws(IOException::class)
    fun apply(json: Map<String, Any?>)
}
