/*
 * Parcelable user record holding a username, full name and id. The apply method fills it from a
 * JSON-style map, and toJSON writes it back under the same keys.
 */
package com.gallaza.constellation.components.models.authenticationsettings

import android.os.Parcelable
import com.gallaza.constellation.components.interfaces.Identifiable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import kotlinx.android.parcel.Parcelize

/**
 * Represents a Constellation User.
 */
@Parcelize
data class User(var username: String = "",
                var fullname: String = "",
                override var id: String = ""
): JsonConvertible, Recyclable<User>, Parcelable, Identifiable {

    /**
     * Returns a new default User and leaves this instance unchanged.
     */
    override fun recycle(): User = User()

    /**
     * Only keys holding a String overwrite a field; missing or differently typed values leave the
     * current value in place.
     */
    override fun apply(json: Map<String, Any?>) {
        (json["username"] as? String)?.let { username = it }
        (json["fullname"] as? String)?.let { fullname = it }
        (json["id"] as? String)?.let { id = it }
    }

    object Keys {
        const val USERNAME = "username"
        const val FULLNAME = "fullname"
        const val ID = "id"
    }

    override fun toJSON(): Map<String, Any?> = hashMapOf(
            Keys.USERNAME to username,
            Keys.FULLNAME to fullname,
            Keys.ID to id
    )

    /**
     * Starts from empty-string defaults, so absent keys stay empty.
     */
    constructor(json: Map<String, Any>): this() {
        apply(json)
    }

}
