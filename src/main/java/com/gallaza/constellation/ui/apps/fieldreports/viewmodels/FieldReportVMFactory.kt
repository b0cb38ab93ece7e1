/*
 * Builds a FieldReportVM for the ViewModelProvider from the application, template, id, loading
 * status and editable flag given to the factory. The provider calls create with the class it was
 * asked for.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.fieldreports.models.FieldReport

/**
 * Builds the FieldReportVM of one field report; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class FieldReportVMFactory(private val application: Application,
                           private val template: FieldReport,
                           private val id: String,
                           private val loading: LoadingLiveData?,
                           private val editable: Boolean) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // isAssignableFrom accepts FieldReportVM or any supertype of it. That check is what makes
        // the unchecked cast to S hold.
        if (modelClass.isAssignableFrom(FieldReportVM::class.java)) {
            return FieldReportVM(application, template, id, loading, editable) as S
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
