/*
 * Styling helpers: tinting a private copy of a drawable, drawing any drawable into an ARGB_8888
 * bitmap, and converting between pixels and dp. Both conversions take the density from the
 * context's display metrics, or from the system resources when no context is given.
 */
package com.gallaza.constellation.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

object StyleUtils {

    /**
     * A copy of the drawable tinted with the colour resource; the shared drawable is not
     * changed. Null when the drawable does not exist.
     */
    fun getTintedDrawable(context: Context, @DrawableRes res: Int, @ColorRes tint: Int): Drawable? {
        // A missing drawable ends the method with null; mutate() gives this instance its own
        // state, so the tint set below stays off other drawables loaded from the same resource.
        val drawable = ContextCompat.getDrawable(context, res)?.mutate() ?: return null
        return DrawableCompat.wrap(drawable).also { DrawableCompat.setTint(it, ContextCompat.getColor(context, tint)) }
    }

    /**
     * Draws the drawable, vector or not, on a bitmap of its intrinsic size (1 px when it has
     * none).
     */
    fun getBitmapFromVectorDrawable(drawable: Drawable): Bitmap {
        // Drawables with no intrinsic size, such as plain colour drawables, report -1;
        // coerceAtLeast(1) turns that into a 1x1 bitmap, because createBitmap rejects sizes below
        // 1.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The bounds must be set before draw; they stretch the drawable over the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Resource-id variant: it loads the drawable without a theme, and throws NotFoundException
     * where the other helpers would return null.
     */
    fun getBitmapFromVectorDrawable(resources: Resources, @DrawableRes id: Int): Bitmap =
            getBitmapFromVectorDrawable(ResourcesCompat.getDrawable(resources, id, null)
                    ?: throw Resources.NotFoundException("Drawable $id"))

    /**
     * Pixels to density-independent pixels; without a context the system display is used.
     */
    fun convertPixelsToDp(px: Number, context: Context?): Float =
            px.toFloat() / displayMetrics(context).density

    fun convertDpToPixel(dp: Float, context: Context?): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics(context))

    /**
     * Both conversions use this one lookup, so they agree for the same context: with density 2.0,
     * 48 px is 24 dp and 24 dp is 48 px.
     */
    private fun displayMetrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics
}
