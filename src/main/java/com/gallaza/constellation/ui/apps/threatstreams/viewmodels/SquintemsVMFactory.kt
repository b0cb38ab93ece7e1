/*
 * Lets a ViewModelProvider build SquintemsVM with the shared loading state, which the default
 * factory cannot supply.
 */
package com.gallaza.constellation.ui.apps.threatstreams.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

/**
 * Builds the SquintemsVM of a stream screen; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class SquintemsVMFactory(private val application: Application,
                         private val loading: LoadingLiveData) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also accepts a supertype of SquintemsVM. The cast to T is unchecked, hence the
        // suppression.
        if (modelClass.isAssignableFrom(SquintemsVM::class.java)) {
            return SquintemsVM(application, loading) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
