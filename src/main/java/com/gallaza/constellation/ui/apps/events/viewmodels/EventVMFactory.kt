/*
 * Supplies a ViewModelProvider with EventVMs built from the values passed to this factory, since
 * EventVM needs more than an application to be built.
 */
package com.gallaza.constellation.ui.apps.events.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.events.models.Event

/**
 * Builds the EventVM of one event; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class EventVMFactory(private val application: Application,
                     private val template: Event,
                     private val id: String,
                     private val loading: LoadingLiveData?,
                     private val editable: Boolean) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel itself gets an
        // EventVM; each call builds a new one.
        if (modelClass.isAssignableFrom(EventVM::class.java)) {
            return EventVM(application, template, id, loading, editable) as S
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
