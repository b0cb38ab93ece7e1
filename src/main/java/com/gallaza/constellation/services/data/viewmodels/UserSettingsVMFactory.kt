/*
 * Builds UserSettingsViewModel with the application and the shared loading LiveData; any unrelated
 * class throws.
 */
package com.gallaza.constellation.services.data.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

@Suppress("unchecked_cast")
class UserSettingsVMFactory(private val application: Application,
                            private val loading: LoadingLiveData) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, which then gets a
        // UserSettingsViewModel.
        if (modelClass.isAssignableFrom(UserSettingsViewModel::class.java)) {
            return UserSettingsViewModel(application, loading) as S
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
