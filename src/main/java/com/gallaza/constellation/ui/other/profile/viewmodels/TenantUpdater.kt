/*
 * A mutator whose invoke discards both the incoming clientCode and the DataBindingLiveData, and
 * triggers no observer notification.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object TenantUpdater : (String?, DataBindingLiveData<String, UserProfile>) -> Unit {
    // Changes are not written back to the profile.
    override fun invoke(clientCode: String?, data: DataBindingLiveData<String, UserProfile>) {}
}
