/*
 * Maps text icons to drawables. getIcon lowercases the icon's text, scans the constants in
 * declaration order for the first whose word list has a word contained in it, and loads that
 * drawable. When no word matches, it can instead render the text itself through the private
 * TextDrawable. TextDrawable sizes its text every time it draws, from the bounds it is given or,
 * when there are none, from a square of 24dp.
 */
package com.gallaza.constellation.components.enumerations

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.Icon
import java.util.Locale

/**
 * Icons associated with words that appear in field names, for icons given only as text. A text
 * containing one of the words (any case) gets that drawable; the first association in declaration
 * order wins.
 */
enum class IconAssociation(@DrawableRes val drawableRes: Int, vararg val words: String) {
    /**
     * Order decides overlaps: a text such as "phone or email" matches PHONE before EMAIL is tried.
     */
    PHONE(R.drawable.ic_phone_black_24dp, "phone", "fax", "mobile", "telephone"),
    EMAIL(R.drawable.ic_email_black_24dp, "email", "e-mail"),
    LINK(R.drawable.ic_link_black_24dp, "url", "website", "webpage", "web site", "web page", "link"),
    ADDRESS(R.drawable.ic_place_black_24dp, "address", "location"),
    /**
     * A word only has to appear inside the text, so "Start time" matches "time" and gets the date
     * icon.
     */
    DATE(R.drawable.ic_date_24dp, "date", "time"),
    PERSON(R.drawable.ic_person_black_24dp, "name", "contact", "person"),
    TAG(R.drawable.ic_label_black_24dp, "tag", "label"),
    DESCRIPTION(R.drawable.ic_description_black_24dp, "description", "notes", "comment");

    companion object {
        // 54% black, the tint of the black material icons.
        private const val DEFAULT_TEXT_COLOR = 0x8A000000.toInt()

        /**
         * The drawable for an icon given as text: the associated drawable when the text names one,
         * otherwise, when the icon asks for it to be made, the text itself drawn as the icon.
         * Null when there is no text, or no association and nothing to make.
         */
        fun getIcon(context: Context, icon: Icon): Drawable? {
            val text = icon.text ?: return null
            // All the words are lowercase, so lowercasing the text makes the match ignore case,
            // e.g. "E-Mail" matches "e-mail".
            val lowerText = text.toLowerCase(Locale.getDefault())
            values().firstOrNull { association -> association.words.any { lowerText.contains(it) } }?.let {
                return ContextCompat.getDrawable(context, it.drawableRes)
            }
            // Making is tried only after the associations fail; a blank text, or an icon that does
            // not ask to be made, gives null.
            if (!icon.make || text.isBlank()) return null
            // icon.color is resolved as a color resource; with no color, the 54% black default
            // applies.
            val color = icon.color?.let { ContextCompat.getColor(context, it) } ?: DEFAULT_TEXT_COLOR
            // 24dp in pixels, e.g. 48 px at density 2.0, truncated by toInt.
            val size = context.resources.displayMetrics.density * 24
            return TextDrawable(text, color, size.toInt())
        }
    }

    /**
     * Draws a short text centred in its bounds, shrunk to fit the width.
     */
    private class TextDrawable(private val text: String, color: Int, private val size: Int) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            // Zero or negative bounds fall back to the intrinsic size.
            val width = bounds.width().takeIf { it > 0 } ?: size
            val height = bounds.height().takeIf { it > 0 } ?: size
            // Text starts at half the height and shrinks in proportion when too wide: in 48 px
            // bounds it starts at 24 px, and text measuring 60 px becomes 24 × 48 / 60 = 19.2 px.
            paint.textSize = height / 2f
            val textWidth = paint.measureText(text)
            if (textWidth > width) paint.textSize = paint.textSize * width / textWidth
            // ascent is negative and descent positive, so subtracting their average from the
            // vertical centre centres the glyphs on it.
            val y = bounds.top + height / 2f - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(text, bounds.left + width / 2f, y, paint)
        }

        /**
         * A square of the size given at construction, so the drawable has a size even when no
         * bounds are set.
         */
        override fun getIntrinsicWidth() = size
        override fun getIntrinsicHeight() = size

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Only the glyphs are painted and the rest of the bounds stays transparent, hence
         * TRANSLUCENT.
         */
        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
