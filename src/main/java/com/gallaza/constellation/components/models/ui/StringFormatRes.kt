/*
 * Pairs a string resource with optional format arguments so the text can be resolved later against
 * any Context.
 */
package com.gallaza.constellation.components.models.ui

import android.content.Context
import androidx.annotation.StringRes

/**
 * A string resource and the arguments it is formatted with.
 */
data class StringFormatRes(@StringRes val resId: Int, val args: Array<out Any>? = null) {

    /**
     * Without args, the resource is returned unformatted; otherwise the args are spread as format
     * arguments.
     */
    fun format(context: Context): String =
            args?.let { context.getString(resId, *it) } ?: context.getString(resId)
}
