/*
 * Contract for objects that are nested inside a parent JSON document and know the key they sit
 * under.
 */
package com.gallaza.constellation.components.interfaces

interface JsonParent {
    /**
     * The JSON key this object sits under inside its parent document; null at the top level.
     */
    val key: String?
}
