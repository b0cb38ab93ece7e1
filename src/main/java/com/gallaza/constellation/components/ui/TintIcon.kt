package com.gallaza.constellation.components.ui

import androidx.core.content.ContextCompat
import timber.log.Timber

fun setCustomTint(icon: TintIcon, tint: Int?) {
    // A null tint removes any tint list instead of resolving a resource.
    if (tint == null) {
        icon.setTintList(null)
    } else {
        try {
            icon.setTintList(ContextCompat.getColorStateList(icon.context, tint))
        } catch (e: Exception) {
            Timber.e(e, "Error fetching ColorStateList for custom_tint property")
        }
    }
}
