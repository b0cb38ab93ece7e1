/*
 * Binds a text field row on top of EditableItemVH. The init block finds the layout and the field
 * in any of the four edit bindings. fillViews then observes the row's text to set the required
 * error and, for suggestion rows, the suggestion list, and records each LiveData and observer pair
 * in observed. resetView removes those observers and the error, so a recycled holder no longer
 * reacts to its last row.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.MultiAutoCompleteTextView
import androidx.databinding.ObservableList
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.EditTextRI
import com.gallaza.constellation.components.recyclerview.items.MultiAutoCompleteRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.databinding.ListAutoCompleteItemBinding
import com.gallaza.constellation.databinding.ListEditTextItemBinding
import com.gallaza.constellation.databinding.ListIconEditTextItemBinding
import com.gallaza.constellation.databinding.ListMultiAutoCompleteItemBinding

/**
 * Shows an [EditTextRI] (and its [AutoCompleteRI] and [MultiAutoCompleteRI] kinds): the data
 * binding fills the field; this holder adds the suggestions, the tokenizer, the error of a
 * required field left empty, and the focus a row asks for.
 */
class EditTextItemVH(view: View) : EditableItemVH(view) {

    private val textInputLayout: TextInputLayout?
    private val editText: EditText?

    init {
        // Any other binding leaves both views null, and the holder then adds nothing to the base
        // holder.
        when (val b = binding) {
            is ListIconEditTextItemBinding -> {
                textInputLayout = b.editText.textInputLayout
                editText = b.editText.editText
            }
            is ListEditTextItemBinding -> {
                textInputLayout = b.editText.textInputLayout
                editText = b.editText.editText
            }
            is ListAutoCompleteItemBinding -> {
                textInputLayout = b.editText.textInputLayout
                editText = b.editText.editText
            }
            is ListMultiAutoCompleteItemBinding -> {
                textInputLayout = b.editText.textInputLayout
                editText = b.editText.editText
            }
            else -> {
                textInputLayout = null
                editText = null
            }
        }
    }

    /** The LiveData observed for the row now shown, so a recycled holder stops observing it. */
    private var observed: List<Pair<LiveData<*>, Observer<*>>> = emptyList()

    override fun fillViews(recyclerItem: RecyclerItem) {
        super.fillViews(recyclerItem)
        val item = recyclerItem as? EditTextRI ?: return
        // The context's owner wins over the adapter's; with neither, nothing is observed.
        val owner = itemView.context as? LifecycleOwner ?: item.section?.adapter?.lifecycleOwner
        val observers = mutableListOf<Pair<LiveData<*>, Observer<*>>>()

        // Blank counts as empty: "  " on a required row shows errorMessage, while any other text
        // clears the error.
        val errorObserver = Observer<String?> { text ->
            textInputLayout?.error = if (item.required && text.isNullOrBlank()) item.errorMessage else null
        }
        owner?.let { item.secondary.observe(it, errorObserver) }
        // Recorded even when nothing was observed; removing an observer that a LiveData does not
        // hold does nothing.
        observers += item.secondary to errorObserver

        (editText as? AutoCompleteTextView)?.let { view ->
            if (item is AutoCompleteRI) {
                // Each change builds a new adapter from a copy of the list, so later edits reach
                // the dropdown only through a new emission. A null list gives no suggestions.
                val suggestionsObserver = Observer<ObservableList<String>?> { suggestions ->
                    view.setAdapter(ArrayAdapter(view.context, android.R.layout.simple_dropdown_item_1line, suggestions?.toList() ?: emptyList()))
                }
                owner?.let { item.array.observe(it, suggestionsObserver) }
                observers += item.array to suggestionsObserver
            }
            // Only a MultiAutoCompleteTextView takes a tokenizer; a plain auto-complete field
            // ignores it.
            if (item is MultiAutoCompleteRI) (view as? MultiAutoCompleteTextView)?.setTokenizer(item.tokenizer)
        }
        observed = observers
    }

    override fun setFocus(recyclerItem: RecyclerItem) {
        super.setFocus(recyclerItem)
        if (recyclerItem.requestFocus) {
            editText?.requestFocus()
            // asked once: a later rebind does not take the focus again
            recyclerItem.requestFocus = false
        }
    }

    override fun resetView() {
        super.resetView()
        // The pairs have lost their element types, so the casts let each observer be removed from
        // its own LiveData.
        @Suppress("UNCHECKED_CAST")
        observed.forEach { (liveData, observer) -> (liveData as LiveData<Any?>).removeObserver(observer as Observer<Any?>) }
        observed = emptyList()
        // The next row starts without the last row's error.
        textInputLayout?.error = null
    }
}
