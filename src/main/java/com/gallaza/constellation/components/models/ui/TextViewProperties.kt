/*
 * Bindable text settings for a list layout's text view, each exposed as LiveData. Text comes from
 * a plain string, a LiveData, or a formatted string resource. getTextLD merges the text and the
 * resource into one cached LiveData, and a resource wins over the text.
 */
package com.gallaza.constellation.components.models.ui

import android.content.Context
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

/**
 * What a list layout's text view shows and how: the text, given as a string, as LiveData
 * (textFLD) or as a formatted string resource (primary), plus its colour, text appearance style,
 * line limit and visibility. A string resource, when set, is shown instead of the text.
 */
class TextViewProperties(
        text: String? = null,
        textFLD: LiveData<out String?>? = null,
        primary: StringFormatRes? = null,
        @ColorInt textColor: Int? = null,
        @StyleRes style: Int? = null,
        maxLines: Int = Int.MAX_VALUE,
        visibility: Int = View.VISIBLE
) {
    /**
     * textFLD wins over text; if both are null, the LiveData starts with no value.
     */
    val text: LiveData<out String?> = textFLD ?: text?.let { MutableLiveData(it) } ?: MutableLiveData()
    val textResId: MutableLiveData<StringFormatRes?> = primary?.let { MutableLiveData<StringFormatRes?>(it) } ?: MutableLiveData()
    /**
     * When no colour is given, the LiveData holds no value, so a binding reads null and leaves the
     * view's colour as it is.
     */
    val textColor: MutableLiveData<Int> = textColor?.let { MutableLiveData(it) } ?: MutableLiveData()
    val textAppearance: MutableLiveData<Int?> = style?.let { MutableLiveData<Int?>(it) } ?: MutableLiveData()
    val maxLines: MutableLiveData<Int> = MutableLiveData(maxLines)
    /**
     * This is fixed at construction; the field is typed as plain LiveData, so it cannot be set
     * through it.
     */
    val visibility: LiveData<Int> = MutableLiveData(visibility)
    var enabled: LiveData<Boolean> = MutableLiveData(true)
    var required: Boolean = false

    /**
     * This caches the merged LiveData built by the first getTextLD call.
     */
    private var textLD: LiveData<String>? = null

    /**
     * The text as shown, following both the text and the string resource. The same LiveData is
     * returned on every call, so a binding that reads it again keeps one registration.
     */
    fun getTextLD(context: Context): LiveData<String> = textLD ?: MediatorLiveData<String>().also { mediator ->
        val appContext = context.applicationContext ?: context
        // One lambda serves both sources and re-reads both current values. A change to either
        // re-emits, and a set resource always overrides the text.
        val update = { _: Any? -> mediator.value = textResId.value?.format(appContext) ?: text.value }
        mediator.addSource(text, update)
        mediator.addSource(textResId, update)
        // It is cached here, so later calls return this instance and ignore their context
        // argument.
        textLD = mediator
    }

    /**
     * The text as shown now: the formatted string resource if there is one, else the text.
     */
    fun getText(context: Context): String? = textResId.value?.format(context) ?: text.value

    /**
     * A blank text counts as no text, but a set resource counts even if it formats to an empty
     * string.
     */
    fun hasText(): Boolean = !text.value.isNullOrBlank() || textResId.value != null
}
