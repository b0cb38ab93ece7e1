// Replacement for the percula ktx library (dev.percula.ktx), which no registry here serves:
// the resources helper the app calls, written from its callers.
package dev.percula.ktx

import android.content.res.Resources
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

/**
 * The colour [id] resolved against [theme], on every API level.
 */
@ColorInt
fun Resources.getColorCompat(@ColorRes id: Int, theme: Resources.Theme? = null): Int = ResourcesCompat.getColor(this, id, theme)
