/*
 * Supplies ViewModelProvider with an AssetVM built from the constructor values. The provider calls
 * create only when no model is stored yet under the requested key, so arguments given to later
 * factories are never used.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.assets.models.Asset

/**
 * Builds the AssetVM of one asset; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class AssetVMFactory(private val application: Application,
                     private val template: Asset,
                     private val id: String,
                     private val loading: LoadingLiveData?,
                     private val editable: Boolean) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // isAssignableFrom also accepts any supertype of AssetVM, for example ViewModel itself.
        if (modelClass.isAssignableFrom(AssetVM::class.java)) {
            return AssetVM(application, template, id, loading, editable) as S
        }
        // Any class other than AssetVM or one of its supertypes ends up here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
