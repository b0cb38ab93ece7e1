/*
 * Zero-argument function returning the activity's ViewModelStore, read afresh on each call rather
 * than captured at construction.
 */
package com.gallaza.constellation.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/** Supplies the activity's ViewModelStore. */
class BaseActivityViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override operator fun invoke() = activity.viewModelStore
}
