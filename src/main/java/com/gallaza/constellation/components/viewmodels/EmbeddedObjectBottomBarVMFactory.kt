/*
 * Lets a ViewModelProvider build the bottom bar view model with an Application and a template,
 * which the default factories cannot pass.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates an [EmbeddedObjectBottomBarVM] holding [template] until a bottom bar sets its own
 * LiveData. Only EmbeddedObjectBottomBarVM or one of its supertypes can be requested.
 */
@Suppress("UNCHECKED_CAST")
class EmbeddedObjectBottomBarVMFactory<S, T : LiveData<S>>(val application: Application, val template: T) : ViewModelProvider.Factory {

    /**
     * isAssignableFrom accepts ViewModel itself as well; asking for any other view model class
     * throws.
     */
    override fun <V : ViewModel> create(modelClass: Class<V>): V =
        if (modelClass.isAssignableFrom(EmbeddedObjectBottomBarVM::class.java)) EmbeddedObjectBottomBarVM(application, template) as V
        else throw IllegalArgumentException("Unknown ViewModel class")
}
