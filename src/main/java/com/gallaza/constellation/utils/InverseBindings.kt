/*
 * Lets two-way data binding read a Spinner's selectedItem back into a bound property.
 */
package com.gallaza.constellation.utils

import android.widget.Spinner
import androidx.databinding.InverseBindingAdapter

object InverseBindings {

  @Suppress("UNCHECKED_CAST")
  @JvmStatic
  @InverseBindingAdapter(attribute = "selectedItem", event = "selectedItemAttrChanged") fun <T : Any> Spinner.getSelectedValue(): T? {
    return selectedItem as? T
  }
}
