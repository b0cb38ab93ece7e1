/*
 * Holds two optional flags and moves them between a string-keyed map and an Android Parcel. apply
 * and toJSON handle the map form, while writeToParcel and CREATOR.createFromParcel handle the
 * parcel form. Both parcel methods must read and write the fields in the same order.
 */
package com.gallaza.constellation.ui.onboarding

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible

data class PciiSettings(
        var enabled: Boolean? = null,
        var showSplash: Boolean? = null
) : JsonConvertible, Parcelable {

    object Keys {
        const val ENABLED = "enabled"
        const val SHOW_SPLASH = "show_splash"
    }

    /**
     * A field changes only when its key holds a Boolean, so a missing key, a null or a string such
     * as "true" keeps the current value.
     */
    override fun apply(json: Map<String, *>) {
        (json[Keys.ENABLED] as? Boolean)?.let { enabled = it }
        (json[Keys.SHOW_SPLASH] as? Boolean)?.let { showSplash = it }
    }

    /**
     * Both keys are always present, even when null; passing this map back to apply leaves the null
     * fields untouched.
     */
    override fun toJSON(): Map<String, Any?> {
        val json = mutableMapOf<String, Any?>()
        json[Keys.ENABLED] = enabled
        json[Keys.SHOW_SPLASH] = showSplash
        return json
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is written as a presence flag followed by the value itself.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        enabled?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
        showSplash?.let { parcel.writeInt(1); parcel.writeInt(if (it) 1 else 0) } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<PciiSettings> {
        override fun createFromParcel(parcel: Parcel): PciiSettings {
            // The reads follow the writes field by field; a null field wrote a single 0, so its
            // value read is skipped. For example, enabled=true and showSplash=null write 1,1,0 and
            // read back the same values.
            return PciiSettings(
                    enabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    showSplash = if(parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<PciiSettings?> {
            return arrayOfNulls(size)
        }
    }
}
