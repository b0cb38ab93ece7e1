/*
 * A single nullable LiveData slot. The typed class from the companion lets callers fetch it from a
 * ViewModelProvider without casting.
 */
package com.gallaza.constellation.components.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

/**
 * Hands the LiveData of an object embedded in another (a hazmat item, a photo) from the screen
 * that lists it to the screen that shows it. It is scoped to the activity and kept under the
 * embedded object's id.
 */
class EmbeddedObjectVM<S, T : LiveData<out S>> : ViewModel() {

    /**
     * Null until something sets it.
     */
    var ld: T? = null

    /**
     * Both getters return the one erased class object; the casts change only its static type.
     */
    companion object {
        /** The class to ask a ViewModelProvider for; the type arguments are erased at run time. */
        @Suppress("UNCHECKED_CAST")
        fun <S, T : LiveData<out S>> getReifiedClass(): Class<EmbeddedObjectVM<S, T>> =
            EmbeddedObjectVM::class.java as Class<EmbeddedObjectVM<S, T>>

        /** The class to ask for when any LiveData is handed over. */
        @get:JvmName("reifiedClassOfAny")
        val reifiedClass: Class<EmbeddedObjectVM<Any?, LiveData<*>>> = getReifiedClass()
    }
}
