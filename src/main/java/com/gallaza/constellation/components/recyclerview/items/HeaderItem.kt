/*
 * Holds a section header's title, optional icon and enabled state, built either through the String
 * constructor or through Builder. A title can come from three sources, and both Builder and
 * resolveTitle keep just one. A plain string is used as is, a string resource is looked up once,
 * and TextViewProperties are read again on every resolveTitle call. enabled is observable so bound
 * views follow it, and disabledMessage can be replaced after construction.
 */
package com.gallaza.constellation.components.recyclerview.items

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.ObservableBoolean
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.ui.TextViewProperties
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection

/**
 * The header row of a [RecyclerSection]: a title and an optional icon button. While the header
 * is not [enabled], tapping the icon shows [disabledMessage] instead of running
 * [iconOnClickListener].
 */
class HeaderItem private constructor(
    title: String?,
    @StringRes private val titleRes: Int?,
    private val titleProperties: TextViewProperties?,
    @DrawableRes val iconRes: Int?,
    val iconOnClickListener: View.OnClickListener?,
    enabled: Boolean,
    @StringRes disabledMessage: Int
) {

    /**
     * A plain-text header: enabled, with no icon, no listener and the default disabled message.
     */
    constructor(title: String) : this(title, null, null, null, null, true, R.string.warning_complete_required)

    /**
     * The title; one given as a string resource (or as text properties) is resolved when the
     * header is first bound.
     */
    var title: String? = title
        private set

    /**
     * Observable, so a data-bound header view updates when the flag changes.
     */
    val enabled = ObservableBoolean(enabled)

    /**
     * A mutable backing field, so setDisabledMessage can change the message after the header is
     * built.
     */
    private var disabledMessageRes: Int = disabledMessage

    @get:StringRes
    val disabledMessage: Int
        get() = disabledMessageRes

    /** The section this header belongs to; set by the section. */
    var section: RecyclerSection? = null

    fun setDisabledMessage(@StringRes disabledMessage: Int) {
        disabledMessageRes = disabledMessage
    }

    /**
     * Turns a title given as a string resource into its text, and reads the text of a title given
     * as text properties anew (it may change).
     */
    fun resolveTitle(context: Context) {
        // Properties win over everything else; a resource is looked up only while title is still
        // null, so later calls keep the first lookup.
        if (titleProperties != null) title = titleProperties.getText(context)
        else if (title == null && titleRes != null) title = context.getString(titleRes)
    }

    class Builder {
        private var title: String? = null
        private var titleRes: Int? = null
        private var titleProperties: TextViewProperties? = null
        private var iconRes: Int? = null
        private var iconOnClickListener: View.OnClickListener? = null
        private var enabled = true
        private var disabledMessage = R.string.warning_complete_required

        /**
         * Each title setter clears the other two sources, so the last one called decides how the
         * title is resolved.
         */
        fun title(title: String) = apply {
            this.title = title
            this.titleRes = null
            this.titleProperties = null
        }

        fun title(@StringRes title: Int) = apply {
            this.titleRes = title
            this.title = null
            this.titleProperties = null
        }

        fun title(title: TextViewProperties) = apply {
            this.titleProperties = title
            this.title = null
            this.titleRes = null
        }

        fun icon(@DrawableRes iconRes: Int) = apply { this.iconRes = iconRes }

        fun iconOnClickListener(listener: View.OnClickListener) = apply { this.iconOnClickListener = listener }

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun disabledMessage(@StringRes disabledMessage: Int) = apply { this.disabledMessage = disabledMessage }

        /**
         * titleRes and titleProperties are passed on unresolved; for them, title stays null until
         * resolveTitle runs.
         */
        fun build() = HeaderItem(title, titleRes, titleProperties, iconRes, iconOnClickListener, enabled, disabledMessage)
    }
}
