/*
 * Declares a nullable string id, with KEY as its map key.
 */
package com.gallaza.constellation.components.interfaces

interface Identifiable {
    val id: String?

    companion object {
        const val KEY = "id"
    }
}
