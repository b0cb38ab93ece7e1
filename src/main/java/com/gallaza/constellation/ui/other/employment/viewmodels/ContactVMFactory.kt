/*
 * Creates an EmploymentVM when a ViewModelProvider asks for one, handing it the application, the
 * shared loading state, the employment record, its parent ID and its index, all taken from this
 * factory's constructor.
 */
package com.gallaza.constellation.ui.other.employment.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.other.employment.models.Employment

class ContactVMFactory(private val application: Application,
                       private val loading: LoadingLiveData,
                       private val employment: Employment,
                       private val parentID: String,
                       private val index: Int)
    : ViewModelProvider.Factory {

    override fun <S: ViewModel> create(modelClass: Class<S>): S {
        // isAssignableFrom also matches a request for any supertype of EmploymentVM, such as
        // ViewModel itself; the cast to S holds in every such case.
        if (modelClass.isAssignableFrom(EmploymentVM::class.java)) {
            return EmploymentVM(application = application, loading = loading, contact = employment, parentID = parentID, index = index) as S
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
