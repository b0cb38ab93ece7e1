/*
 * Acts as a zero-argument function that yields the shared AndroidViewModelFactory for the wrapped
 * activity's application.
 */
package com.gallaza.constellation.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory

/** Supplies the AndroidViewModelFactory for view models of a BaseActivity. */
class BaseActivityViewModelFactory(private val activity: ComponentActivity) :
    () -> AndroidViewModelFactory {
    override operator fun invoke(): AndroidViewModelFactory {
        // If the activity has no application yet, this throws IllegalArgumentException with the
        // message below.
        val application = requireNotNull(activity.application) {
            "ViewModel can be accessed only when Activity is attached"
        }
        return AndroidViewModelFactory.getInstance(application)
    }
}
