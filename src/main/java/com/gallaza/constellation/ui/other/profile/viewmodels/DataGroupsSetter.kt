/*
 * Supplies the write-back half of the groups binding as a two-argument function of the view's list
 * and the owning DataBindingLiveData, and its empty body leaves the UserProfile untouched.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.databinding.ObservableList
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.components.models.authenticationsettings.Group
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object DataGroupsSetter : Function2<ObservableList<Group>?, DataBindingLiveData<ObservableList<Group>?, UserProfile>, Unit>{
    override fun invoke(p1: ObservableList<Group>?, p2: DataBindingLiveData<ObservableList<Group>?, UserProfile>) {
        // Read-only: changes coming from the view are ignored
    }
}
