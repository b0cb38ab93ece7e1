/*
 * Parcelable user group with a name and description, read from and written to JSON maps; both
 * fields default to empty strings.
 */
package com.gallaza.constellation.components.models.authenticationsettings

import android.os.Parcelable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import kotlinx.android.parcel.Parcelize

/**
 * A user group; its name is what security reader and writer lists hold.
 */
@Parcelize
data class Group(var name: String = "",
                 var description: String = ""
) : JsonConvertible, Recyclable<Group>, Parcelable {

    /**
     * Only String values are taken; missing or wrongly typed keys leave the field unchanged.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.NAME] as? String)?.let { name = it }
        (json[Keys.DESCRIPTION] as? String)?.let { description = it }
    }

    /**
     * Both keys are always written, since the fields are never null.
     */
    override fun toJSON(): Map<String, Any?> = hashMapOf(
            Keys.NAME to name,
            Keys.DESCRIPTION to description
    )

    /**
     * recycle returns a new empty group and leaves this one unchanged.
     */
    override fun recycle(): Group = Group()

    object Keys {
        const val NAME = "name"
        const val DESCRIPTION = "description"
    }
}
