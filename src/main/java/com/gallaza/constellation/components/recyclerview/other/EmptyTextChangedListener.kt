/*
 * Keeps an EditTextRI's secondary value in step with its field as the user types. Only
 * afterTextChanged does any work, so a subclass that overrides it must call super to keep this.
 */
package com.gallaza.constellation.components.recyclerview.other

import android.text.Editable
import android.text.TextWatcher
import com.gallaza.constellation.components.recyclerview.items.EditTextRI

/**
 * The text watcher of an [EditTextRI]. It puts the typed text into the row's text before anyone
 * reads it (the data binding of the field only does so after the watcher has run), so a check
 * made right after it, such as whether a required row is filled out, sees the new text,
 * including when the field has just been emptied. Subclasses add their own work after it.
 */
open class EmptyTextChangedListener(private val item: EditTextRI) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val text = editable?.toString()
        // Writing only on a change spares the row's observers a second, identical update. A null
        // editable stores null.
        if (item.secondary.value != text) item.secondary.value = text
    }
}
