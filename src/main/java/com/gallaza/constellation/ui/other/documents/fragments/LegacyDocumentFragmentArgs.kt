/*
 * Moves the one required vmTag string into and out of an Android Bundle under the key "vm_tag", so
 * a navigation destination can rebuild its argument. toBundle writes the key that fromBundle
 * reads, and fromBundle throws rather than return an object without a tag.
 */
package com.gallaza.constellation.ui.other.documents.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class LegacyDocumentFragmentArgs(
        val vmTag: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("vm_tag", this.vmTag)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LegacyDocumentFragmentArgs {
            bundle.setClassLoader(LegacyDocumentFragmentArgs::class.java.classLoader)
            val __vmTag : String?
            if (bundle.containsKey("vm_tag")) {
                __vmTag = bundle.getString("vm_tag")
                // A key that is present but holds null fails separately from a missing key, so the
                // non-null vmTag is never built from null.
                if (__vmTag == null) {
                    throw IllegalArgumentException("Argument \"vm_tag\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"vm_tag\" is missing and does not have an android:defaultValue")
            }
            return LegacyDocumentFragmentArgs(__vmTag)
        }
    }
}
