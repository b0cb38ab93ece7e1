/*
 * Supplies a mutator of the (value, DataBindingLiveData) shape whose invoke ignores both
 * arguments, so passing it a PciiSettings value also triggers no observer notification.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.onboarding.PciiSettings
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object PciiSettingsUpdater : (PciiSettings?, DataBindingLiveData<PciiSettings, UserProfile>) -> Unit {
    // Changes are not written back to the profile.
    override fun invoke(settings: PciiSettings?, data: DataBindingLiveData<PciiSettings, UserProfile>) {}
}
