/*
 * Hands the ViewModelProvider an AnnotationVM built from the annotation, id and loading state
 * given at construction, so the provider builds it only when the owner has none stored yet.
 */
package com.gallaza.constellation.ui.other.annotations.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.other.annotations.models.Annotation

/**
 * Builds the AnnotationVM of one annotation; any other requested class is rejected. The
 * annotation screen is an edit screen, so the view model is made editable.
 */
@Suppress("UNCHECKED_CAST")
class AnnotationVMFactory(private val application: Application,
                          private val annotation: Annotation,
                          private val id: String,
                          private val loadingState: LoadingLiveData?) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // isAssignableFrom also matches a supertype such as ViewModel itself; the unchecked cast
        // to S holds because an AnnotationVM is an S in every matching case.
        if (modelClass.isAssignableFrom(AnnotationVM::class.java)) {
            return AnnotationVM(application, annotation, id, loadingState, editable = true) as S
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
