/*
 * Holds a field-report category (label, description, icon URL) that can be filled from and turned
 * into a JSON-style map, and passed through an Android Parcel. apply merges map values onto an
 * existing instance, while toJSON always emits all three keys, even when a value is null.
 * writeToParcel and the private Parcel constructor must keep the same field order.
 */
package com.gallaza.constellation.ui.apps.fieldreports.models

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible

data class Category(
    var label: String? = null,
    var description: String? = null,
    var iconUrl: String? = null
) : JsonConvertible, Parcelable {
    object Keys {
        const val LABEL: String = "label"
        const val DESCRIPTION: String = "description"
        const val ICON_URL: String = "icon_url"
    }

    /**
     * Only String values overwrite a field, so a missing key or a value like {"label": 5} leaves
     * the current label unchanged.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.LABEL] as? String)?.let { label = it }
        (json[Keys.DESCRIPTION] as? String)?.let { description = it }
        (json[Keys.ICON_URL] as? String)?.let { iconUrl = it }
    }

    override fun toJSON(): Map<String, Any?> =
        mutableMapOf (
            Keys.LABEL to label,
            Keys.DESCRIPTION to description,
            Keys.ICON_URL to iconUrl
        )

    /**
     * A null label prints as an empty string.
     */
    override fun toString(): String = label ?: ""

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        return this === other || other is Category
                && label == other.label
                && description == other.description
                && iconUrl == other.iconUrl
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares, so equal categories get equal hash
        // codes.
        var result = label?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(description)
        parcel.writeString(iconUrl)
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads label, description and icon URL in the order writeToParcel wrote them, so changing the
     * order on one side alone puts values in the wrong fields.
     */
    private constructor(parcel: Parcel): this(
        label = parcel.readString(),
        description = parcel.readString(),
        iconUrl = parcel.readString()
    )
}
