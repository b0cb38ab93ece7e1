/*
 * Lets a ViewModelProvider build SquintemVM, whose constructor needs an item id and loading state
 * that the default factory cannot supply.
 */
package com.gallaza.constellation.ui.apps.threatstreams.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

/**
 * Builds the SquintemVM of one threat-stream item; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class SquintemVMFactory(private val application: Application,
                        private val id: String,
                        private val loading: LoadingLiveData) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also accepts a supertype of SquintemVM. The unchecked cast to T is why the warning is
        // suppressed.
        if (modelClass.isAssignableFrom(SquintemVM::class.java)) {
            return SquintemVM(application, id, loading) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
