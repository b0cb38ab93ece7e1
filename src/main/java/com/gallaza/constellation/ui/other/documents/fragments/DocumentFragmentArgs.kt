/*
 * Carries a single required vm_tag string through a Bundle. toBundle writes it, and fromBundle
 * reads it back, throwing IllegalArgumentException when the key is absent or holds null.
 */
package com.gallaza.constellation.ui.other.documents.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class DocumentFragmentArgs(
    val vmTag: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("vm_tag", this.vmTag)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DocumentFragmentArgs {
            bundle.classLoader = DocumentFragmentArgs::class.java.classLoader
            val __vmTag : String?
            if (bundle.containsKey("vm_tag")) {
                __vmTag = bundle.getString("vm_tag")
                // A key that is present but holds null is rejected just like a missing key,
                // because vmTag cannot be null.
                if (__vmTag == null) {
                    throw IllegalArgumentException("Argument \"vm_tag\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"vm_tag\" is missing and does not have an android:defaultValue")
            }
            return DocumentFragmentArgs(__vmTag)
        }
    }
}
