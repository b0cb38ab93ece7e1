/*
 * An auto-complete recycler item that also holds a tokenizer. The tokenizer is set through a
 * self-typed builder chain, and build hands the builder to the protected constructor, which reads
 * the tokenizer from it.
 */
package com.gallaza.constellation.components.recyclerview.items

import android.widget.MultiAutoCompleteTextView
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

open class MultiAutoCompleteRI protected constructor(builder: AbstractBuilder<*>) : AutoCompleteRI(builder) {

    // Accessors
    val tokenizer: MultiAutoCompleteTextView.Tokenizer = builder.tokenizer

    // Builders
    class Builder(customViewType: CustomViewType) : AbstractBuilder<Builder>(customViewType) {
        override fun build(): MultiAutoCompleteRI {
            return MultiAutoCompleteRI(this)
        }
    }

    abstract class AbstractBuilder<T : AutoCompleteRI.AbstractBuilder<T>>(customViewType: CustomViewType) :
        AutoCompleteRI.AbstractBuilder<T>(customViewType) {
        // Default values
        internal var tokenizer: MultiAutoCompleteTextView.Tokenizer = MultiAutoCompleteTextView.CommaTokenizer()

        /**
         * Calling this with no argument resets the tokenizer to a new comma tokenizer, the same as
         * the field default.
         */
        fun tokenizer(tokenizer: MultiAutoCompleteTextView.Tokenizer = MultiAutoCompleteTextView.CommaTokenizer()): T {
            this.tokenizer = tokenizer
            // The unchecked cast lets chained calls keep returning the concrete builder type.
            return this as T
        }
    }
}
