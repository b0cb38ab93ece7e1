/*
 * Shows an icon or raw image bytes in an ImageView, either through Glide or by setting a drawable
 * directly. setIcon picks one source in a fixed order: a URL, then a byte array, then a local
 * resource id, a bitmap, a text-derived icon, or a transparent fallback. The setImage overloads
 * either hand bytes to Glide or decode them on the calling thread with BitmapFactory.
 */
package com.gallaza.constellation.utils

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.gallaza.constellation.components.enumerations.IconAssociation
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.components.recyclerview.interfaces.ImageItem
import com.gallaza.constellation.components.ui.IconMode

object UIUtils {
    @SuppressLint("CheckResult")
    @JvmStatic
    fun setIcon(icon: Icon, imageView: ImageView) {

        // GONE and BLANK return before any loading, so the view keeps whatever it already shows.
        when (icon.mode) {
            IconMode.GONE,
            IconMode.BLANK -> return
            else -> Unit
        }

        // http url provided
        val url = icon.url
        if (!url.isNullOrEmpty()) {
            // Without request options, URL loads fall back to a fit-center transform.
            val options = icon.requestOpts ?: RequestOptions.fitCenterTransform()
            Glide.with(imageView)
                .load(url)
                .apply(options)
                .into(imageView)
            return
        }

        // bytes provided
        val byteArray = icon.image
        if (null != byteArray) {
            // Byte-array icons must carry requestOpts, because unlike the URL branch this one has
            // no default.
            val options = icon.requestOpts!!
            Glide.with(imageView)
                .load(byteArray)
                .apply(options)
                .into(imageView)
            return
        }

        // we're loading a local resource
        val context = imageView.context
        val resource = icon.resource
        val bitmap = icon.bitmap
        val text = icon.text
        // The branch order sets precedence, so an icon with resource 0, a bitmap and text shows
        // the bitmap.
        val drawable = when {
            resource != 0 -> ContextCompat.getDrawable(context, resource)
            bitmap != null -> BitmapDrawable(imageView.resources, bitmap)
            text != null -> IconAssociation.getIcon(context, icon)
            else -> ContextCompat.getDrawable(context, android.R.color.transparent)
        }

        // With options, Glide applies them to the drawable built above; otherwise the drawable is
        // set unchanged on the calling thread.
        val options = icon.requestOpts
        // options provided. use Glide.
        if (options != null) {
            Glide.with(imageView)
                .load(drawable)
                .apply(options)
                .into(imageView)
        } else {
            // no options provided use drawable as-is
            imageView.setImageDrawable(drawable)
        }
    }

    @JvmStatic
    fun setImage(imageItem: ImageItem, imageView: ImageView, useGlide: Boolean) {
        setImage(imageItem.data, imageView, useGlide)
    }

    @JvmStatic
    fun setImage(data: ByteArray?, imageView: ImageView, useGlide: Boolean) {
        // Null data returns without touching the view in either mode.
        if (useGlide) {
            // Use Glide to display the image
            if (data != null) {
                // dontTransform stops Glide from scaling the image, and the cache signature comes
                // only from the array's length.
                val glideOptions = RequestOptions().dontTransform().signature(ObjectKey(data.size))
                val requestBuilder = Glide.with(imageView.context).load(data)
                requestBuilder.apply(glideOptions)
                requestBuilder.into(imageView)
            }
        } else {
            // Render the image to bitmap
            if (data != null) {
                val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                imageView.setImageDrawable(BitmapDrawable(imageView.context.resources, bitmap))
            }
        }
    }
}
