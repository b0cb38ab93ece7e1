/*
 * Immutable description of a row icon, apart from its listener and subIcon, together with a
 * Builder for the common cases. The state flags are ObservableBooleans that the view binds to, so
 * toggling them updates the drawn icon in place. A resource of 0 is the default and means no
 * drawable was given. Blank and Gone are ready-made icons for an empty slot and a hidden one.
 */
package com.gallaza.constellation.components.models

import android.graphics.Bitmap
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.request.RequestOptions
import com.gallaza.constellation.components.interfaces.Actionable
import com.gallaza.constellation.components.ui.IconMode

/**
 * The icon of a list row, drawn by UIUtils.setIcon. The picture comes from the first source set,
 * in this order: url, image bytes, drawable resource, bitmap, text (see IconAssociation; make
 * lets the text itself be drawn when no icon is associated with it). color is a tint colour
 * resource; the state flags drive the checkable states of CustomStateIcon.
 */
data class Icon(
        @DrawableRes val resource: Int = 0,
        @ColorRes val color: Int? = null,
        override var listener: View.OnClickListener? = null,
        val text: String? = null,
        val make: Boolean = true,
        val image: ByteArray? = null,
        val url: String? = null,
        val bitmap: Bitmap? = null,
        val mode: IconMode = IconMode.ICON,
        val requestOpts: RequestOptions? = null,
        var subIcon: Icon? = null,
        val transitionName: String? = null,
        val stateDone: ObservableBoolean = ObservableBoolean(false),
        val stateNotSynced: ObservableBoolean = ObservableBoolean(false),
        val stateExpanded: ObservableBoolean = ObservableBoolean(false),
        val dragHandle: Boolean = false
) : Actionable {

    /**
     * Whether the row holding the icon is enabled; set by the row.
     */
    var shouldBeEnabled: LiveData<Boolean> = MutableLiveData(true)

    /**
     * The tint read by the data-binding layouts.
     */
    val tintColor: Int?
        get() = color

    /**
     * The builder sets only a subset of fields. Image bytes, bitmap, request options, sub icon,
     * transition name and drag handle keep their defaults.
     */
    class Builder {
        private var resource: Int = 0
        private var url: String? = null
        private var color: Int? = null
        private var listener: View.OnClickListener? = null
        private var text: String? = null
        private var make: Boolean = true
        private var mode: IconMode = IconMode.ICON
        private var stateDone: Boolean = false
        private var stateNotSynced: Boolean = false
        private var stateExpanded: Boolean = false

        /**
         * Both overloads can be set together, and the resulting Icon then has both. A url is tried
         * before a resource.
         */
        fun resource(@DrawableRes resource: Int) = apply { this.resource = resource }

        /**
         * The picture is loaded from this address instead of a resource.
         */
        fun resource(url: String) = apply { this.url = url }

        /**
         * A null tint leaves the picture in its own colours.
         */
        fun tint(@ColorRes color: Int?) = apply { this.color = color }
        fun listener(listener: View.OnClickListener) = apply { this.listener = listener }
        fun mode(mode: IconMode) = apply { this.mode = mode }
        fun make(make: Boolean) = apply { this.make = make }
        /**
         * If make is not given, it keeps whatever make() set earlier rather than going back to
         * true.
         */
        fun text(text: String, make: Boolean = this.make) = apply {
            this.text = text
            this.make = make
        }
        fun stateDone(stateDone: Boolean) = apply { this.stateDone = stateDone }
        fun stateNotSynced(stateNotSynced: Boolean) = apply { this.stateNotSynced = stateNotSynced }
        fun stateExpanded(stateExpanded: Boolean) = apply { this.stateExpanded = stateExpanded }

        /**
         * Each build makes new ObservableBooleans, so icons from one builder never share state.
         */
        fun build() = Icon(resource = resource, url = url, color = color, listener = listener, text = text, make = make, mode = mode,
                stateDone = ObservableBoolean(stateDone), stateNotSynced = ObservableBoolean(stateNotSynced),
                stateExpanded = ObservableBoolean(stateExpanded))
    }

    /**
     * Blank and Gone are single shared instances. Their state flags, listener and subIcon are
     * therefore shared by every user.
     */
    companion object {
        /**
         * Takes the icon's room but shows nothing.
         */
        @JvmField
        val Blank = Icon(mode = IconMode.BLANK)

        /**
         * No icon at all; the view is hidden.
         */
        @JvmField
        val Gone = Icon(mode = IconMode.GONE)
    }
}
