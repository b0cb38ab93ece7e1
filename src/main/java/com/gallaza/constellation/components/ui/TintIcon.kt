/*
 * An image view whose tint comes from a colour state list. It comes with a top-level helper that
 * either clears the tint or looks up a colour resource id and applies it.
 */
package com.gallaza.constellation.components.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import timber.log.Timber

/**
 * An icon whose image is tinted by a colour state list (none: the image's own colours).
 */
open class TintIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Goes through ImageViewCompat; null removes the tint, so the image shows its own colours.
     */
    fun setTintList(tint: ColorStateList?) {
        ImageViewCompat.setImageTintList(this, tint)
    }
}

/**
 * If the resource lookup throws, the error is logged and the existing tint stays as it was.
 */
fun setCustomTint(icon: TintIcon, tint: Int?) {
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
