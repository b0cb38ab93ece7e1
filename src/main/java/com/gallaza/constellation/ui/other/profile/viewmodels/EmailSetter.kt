/*
 * Supplies the write-back function for the email binding, in the same shape as the other setters,
 * and its empty body means the username never changes from the view.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object EmailSetter : Function2<String?, DataBindingLiveData<String, UserProfile>, Unit>{
    override fun invoke(p1: String?, p2: DataBindingLiveData<String, UserProfile>) {
        // Read-only: changes coming from the view are ignored
    }
}
