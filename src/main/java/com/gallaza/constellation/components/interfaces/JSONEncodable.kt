/*
 * Turns an implementer into a string-keyed map whose values may be null.
 */
package com.gallaza.constellation.components.interfaces

interface JSONEncodable {
    fun toJSON(): Map<String, Any?>
}
