/*
 * Builds an IncidentVM from the application, template incident, id and loading status the factory
 * was made with, for the ViewModelProvider that calls create.
 */
package com.gallaza.constellation.ui.apps.incidents.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.incidents.models.Incident

/**
 * Builds the IncidentVM of one incident; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class IncidentVMFactory(private val application: Application,
                        private val template: Incident,
                        private val id: String,
                        private val loading: LoadingLiveData?) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // Any class that IncidentVM can stand in for is accepted, which makes the unchecked cast
        // to S hold. Every other class throws.
        if (modelClass.isAssignableFrom(IncidentVM::class.java)) {
            return IncidentVM(application, template, id, loading) as S
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
