/*
 * Holds one replaceable LiveData for a bottom bar to show. It starts as the template that the
 * factory passes in.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

/**
 * Holds the LiveData of the embedded object an
 * [com.gallaza.constellation.components.fragments.EmbeddedObjectBottomBarFragment] shows or edits.
 * It is scoped to the activity; showing a bottom bar replaces [ld].
 */
class EmbeddedObjectBottomBarVM<S, T : LiveData<S>>(application: Application, template: T) : AndroidViewModel(application) {

    var ld: T = template

    /**
     * The arguments only fix S and T for the caller's type inference; the same class object is
     * always returned.
     */
    companion object {
        /** The class to ask a ViewModelProvider for; the type arguments are erased at run time. */
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        fun <S, T : LiveData<S>> getReifiedClass(application: Application, template: T): Class<EmbeddedObjectBottomBarVM<S, T>> =
            EmbeddedObjectBottomBarVM::class.java as Class<EmbeddedObjectBottomBarVM<S, T>>
    }
}
