/*
 * Contract for objects with a mutable list of string tags; KEY gives the name the tags are stored
 * under.
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors

interface Tags {

    companion object {
        const val KEY = "tags"
    }

    val tags: MutableList<String>
}
