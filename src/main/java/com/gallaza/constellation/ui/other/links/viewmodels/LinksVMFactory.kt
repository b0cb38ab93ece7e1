/*
 * Lets a ViewModelProvider build a LinksVM, which needs the object's id, its link details and an
 * optional loading indicator that the default factory cannot supply.
 */
package com.gallaza.constellation.ui.other.links.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.other.links.models.LinkDetails

/**
 * Builds the LinksVM of the object [id]; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class LinksVMFactory(private val application: Application,
                     private val loading: LoadingLiveData?,
                     private val id: String,
                     private val fromDetails: LinkDetails) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // This accepts LinksVM or any supertype of it, such as ViewModel itself, so the cast on
        // the next line holds.
        if (modelClass.isAssignableFrom(LinksVM::class.java)) {
            return LinksVM(application, loading, id, fromDetails) as S
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
