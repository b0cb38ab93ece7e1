/*
 * Supplies ViewModelProvider with an MNObjectVM built from the application, template object, id
 * and optional loading tracker. These are held from construction and passed unchanged on each
 * create call.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.components.interfaces.CBLObject
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

@Suppress("UNCHECKED_CAST")
class MNObjectVMFactory<T>(val application: Application, val template: T, val id: String, val loading: LoadingLiveData?)
    : ViewModelProvider.Factory
    where T : MNObject, T : CBLObject, T : Recyclable<T> {

    // The check passes only when MNObjectVM or one of its supertypes, such as ViewModel, is
    // requested, so the unchecked cast to S holds; any other class throws.
    override fun <S : ViewModel> create(modelClass: Class<S>): S =
        if (modelClass.isAssignableFrom(MNObjectVM::class.java)) MNObjectVM(application, template, id, loading) as S
        else throw IllegalArgumentException("Unknown ViewModel class")
}
