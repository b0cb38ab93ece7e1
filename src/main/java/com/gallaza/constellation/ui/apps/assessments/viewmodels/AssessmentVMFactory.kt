/*
 * Supplies the application, the template assessment, the id and the optional loading state to the
 * AssessmentVM it creates. ViewModelProvider can build a view model with such constructor
 * arguments only through a factory.
 */
package com.gallaza.constellation.ui.apps.assessments.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.ui.apps.assessments.models.Assessment

/**
 * Makes the [AssessmentVM] of the assessment [id]; any other class asked for throws
 * IllegalArgumentException.
 */
@Suppress("UNCHECKED_CAST")
class AssessmentVMFactory(val application: Application, val template: Assessment, val id: String, val loading: LoadingLiveData?)
    : ViewModelProvider.Factory {

    /**
     * isAssignableFrom also accepts a supertype of AssessmentVM, such as ViewModel itself. The
     * unchecked cast to S holds because an AssessmentVM is an instance of any such type.
     */
    override fun <S : ViewModel> create(modelClass: Class<S>): S =
        if (modelClass.isAssignableFrom(AssessmentVM::class.java)) AssessmentVM(application, template, id, loading) as S
        else throw IllegalArgumentException("Unknown ViewModel class")
}
