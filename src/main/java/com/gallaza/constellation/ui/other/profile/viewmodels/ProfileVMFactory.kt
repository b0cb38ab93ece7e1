/*
 * Lets a ViewModelProvider build a ProfileVM, which needs the application and an optional loading
 * indicator that the default factory cannot supply.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

/**
 * Builds the ProfileVM of the signed-in user; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class ProfileVMFactory(private val application: Application,
                       private val loading: LoadingLiveData?) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // This accepts ProfileVM or any supertype of it, so the cast on the next line holds.
        if (modelClass.isAssignableFrom(ProfileVM::class.java)) {
            return ProfileVM(application, loading) as S
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
