package com.gallaza.constellation.utils.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.AutoCompleteTextView
import org.joda.time.DateTime

/**
 * Extension function for the android AutoCompleteTextView class.
 *
 * After every text change the dropdown is shown again, provided the
 * adapter holds more than 0 items.
 *
 * For usage, this just requires calling the function on an AutoCompleteTextView
 */
fun AutoCompleteTextView.preventDismissAfterSelection(): Unit {
    // Written on every change but never read.
    var latestChange: DateTime? = null
    val autoCompleteInstance = this
    this.addTextChangedListener(
        object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                latestChange = DateTime.now()
                // A null adapter counts as 0 items, so no dropdown is shown.
                if (autoCompleteInstance.adapter?.count ?: 0 > 0) {
                    autoCompleteInstance.showDropDown()
                }
            }
        }
    )
}
