/*
 * Parcelable list of the user's Group objects. apply rebuilds the list from a JSON array of maps,
 * and toJSON writes it back the same way.
 */
package com.gallaza.constellation.components.models.authenticationsettings

import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * The groups of the signed-in user, as the server lists them.
 */
@PaperParcel
data class Groups(val groups: MutableList<Group> = mutableListOf()) : JsonConvertible, Recyclable<Groups>, PaperParcelable {

    /**
     * A list under "groups" replaces the groups; entries that are not maps are skipped. A missing
     * or non-list value leaves them unchanged.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.GROUPS] as? List<*>)?.let { list ->
            groups.clear()
            // Trace: for [{"name":"a"}, "x", {1:2}], only the first entry becomes a Group; the
            // string and the map with a non-String key are skipped.
            list.forEach { entry ->
                ((entry as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as? Map<String, Any?>)?.let { map ->
                    groups.add(Group().also { it.apply(map) })
                }
            }
        }
    }

    /**
     * Each group is written as its own map inside the list.
     */
    override fun toJSON(): Map<String, Any?> = hashMapOf(Keys.GROUPS to groups.map { it.toJSON() })

    /**
     * recycle returns a new empty Groups and leaves this one unchanged.
     */
    override fun recycle(): Groups = Groups()

    object Keys {
        const val GROUPS = "groups"
    }

    companion object {
        @JvmField
        val CREATOR = PaperParcelGroups.CREATOR
    }
}
