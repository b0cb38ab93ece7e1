/*
 * Wraps a click listener so that each click is let through or refused according to a LiveData
 * flag, read at the moment of the click rather than when the wrapper is made.
 */
package com.gallaza.constellation.utils.extensions

import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import com.google.android.material.snackbar.Snackbar

/**
 * A click listener that runs this one only while disabledCondition holds true (or holds no value
 * yet); otherwise a click shows disabledMessage, if one is given, in a short snackbar.
 */
fun View.OnClickListener?.getWrapped(disabledCondition: LiveData<Boolean>, @StringRes disabledMessage: Int): View.OnClickListener {
    val listener = this
    return View.OnClickListener { view ->
        if (disabledCondition.value != false) {
            listener?.onClick(view)
        } else if (disabledMessage != 0) {
            Snackbar.make(view, disabledMessage, Snackbar.LENGTH_SHORT).show()
        }
    }
}
