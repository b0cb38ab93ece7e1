/*
 * Supplies the write-back function for the last-login binding, and its empty body leaves the
 * profile's lastLogin as it was for any DateTime the view passes, including null.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile
import org.joda.time.DateTime

internal object LastLoginSetter : Function2<DateTime?, DataBindingLiveData<DateTime, UserProfile>, Unit>{
    override fun invoke(p1: DateTime?, p2: DataBindingLiveData<DateTime, UserProfile>) {
        // Read-only: changes coming from the view are ignored
    }
}
