package com.gallaza.constellation.components.recyclerview.items

import android.text.InputType
import android.text.TextWatcher
import androidx.lifecycle.MutableLiveData
import com.gallaza.constellation.components.interfaces.UpdateCallback
import com.gallaza.constellation.components.livedata.KeyLiveData
import com.gallaza.constellation.components.recyclerview.interfaces.Editable
import com.gallaza.constellation.components.recyclerview.other.EmptyTextChangedListener
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class EditTextRI protected constructor(builder: AbstractBuilder<*>) : EditableIconRI(builder), Editable {

    // A MutableLiveData item so that the secondary text can be easily changed after construction.
    val secondary: MutableLiveData<String> = builder.secondaryDataBinding ?: builder.secondary

    var secondaryMaxLines: Int? = builder.secondaryMaxLines

    // UpdateCallback for whenever text is changed.
    var updateCallback: UpdateCallback<in String> = builder.updateCallback

    // Listener called whenever the text is changed for additional customization.
    var listener = builder.listener

            // Runs the superclass's afterTextChanged only if this entry is required or has a
            // non-blank error message; otherwise the text change is ignored.
            ?: object : EmptyTextChangedListener(this) {
                // The text watcher is only acted on when the entry is required or already shows a
                // non-blank error, so optional, error-free fields skip validation and the
                // adapter-wide enable pass.
                override fun afterTextChanged(editable: android.text.Editable?) {
                    if (required || !errorMessage.isNullOrBlank()) {
                        super.afterTextChanged(editable)

                        // This must be done every time the text is changed.
                        section?.adapter?.let { setAllItemsEnabledOrDisabled(it) }
                    }
                }
            }

    // The text input type.
    var inputType: Int = builder.inputType

    // The error message of this item.
    var errorMessage: String? = builder.errorMessage


    // The max number of characters that the user is allowed to type into this text field.
    var maxLength: Int = builder.maxLength

    /**
     * Whitespace-only text counts as not filled out.
     */
    override val filledOut: Boolean
        get() = !secondary.value.isNullOrBlank()

    init {

        (secondary as? KeyLiveData)?.setAction {
            // Only KeyLiveData sources are wired to updateCallback, and null values are never
            // forwarded. A plain MutableLiveData from secondaryDataBinding gets no action unless
            // it is also a KeyLiveData.
            it?.also { updateCallback.set(it) }
        }

    }

    class Builder(viewType: CustomViewType) : AbstractBuilder<Builder>(viewType) {

        override fun build(): EditTextRI {
            return EditTextRI(this)
        }
    }

    /**
     * Each `as T` cast holds because concrete builders pass their own type as T, as Builder does.
     */
    @Suppress("UNCHECKED_CAST")
    abstract class AbstractBuilder<T : EditableIconRI.AbstractBuilder<T>>(viewType: CustomViewType)
        : EditableIconRI.AbstractBuilder<T>(viewType) {

        // The text in the secondary text field.
        var secondary: KeyLiveData<String> = KeyLiveData()
        /**
         * When set, this replaces the builder's KeyLiveData as the item's text source.
         */
        var secondaryDataBinding: MutableLiveData<String>? = null
        /**
         * postValue delivers the text later on the main thread, so secondary.value can still be
         * null right after this call. The value goes to the KeyLiveData held at this moment, so
         * passing a different KeyLiveData to secondary() afterwards drops it.
         */
        fun secondary(value: String?) = apply { this.secondary.postValue(value) } as T

        // The max lines allowed for the secondary text field.
        var secondaryMaxLines: Int? = 1
        fun secondaryMaxLines(secondaryMaxLines: Int?) =
                apply { this.secondaryMaxLines = secondaryMaxLines } as T

        // UpdateCallback for whenever text is changed.
        var updateCallback: UpdateCallback<in String> = object : UpdateCallback<String> {}
        fun updateCallback(updateCallback: UpdateCallback<in String>) =
                apply { this.updateCallback = updateCallback } as T

        // The listener called whenever the text is changed.
        var listener: TextWatcher? = null
        fun textListener(watcher: TextWatcher?) = apply { this.listener = watcher } as T

        // The text input type.
        var inputType: Int = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

        // The error message of the item.
        var errorMessage: String? = null

        /**
         * Int.MAX_VALUE means there is effectively no length limit.
         */
        var maxLength = Int.MAX_VALUE


        fun errorMessage(errorMessage: String) = apply { this.errorMessage = errorMessage } as T
        fun inputType(inputType: Int) = apply { this.inputType = inputType } as T
        fun maxLength(maxLength: Int) = apply { this.maxLength = maxLength } as T
        /**
         * A null argument keeps the current source instead of clearing it.
         */
        fun secondary(secondary: KeyLiveData<String>?) = apply { secondary?.let { this.secondary = it } } as T
        /**
         * A null argument leaves any earlier binding in place.
         */
        fun secondary(secondaryDataBinding: MutableLiveData<out String?>?) = apply { secondaryDataBinding?.let { this.secondaryDataBinding = it as MutableLiveData<String> } } as T
    }

}
