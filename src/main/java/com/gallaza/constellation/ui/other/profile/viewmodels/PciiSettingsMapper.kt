/*
 * Projects a UserProfile onto its pciiSettings; the result may be null, matching the PciiSettings?
 * return type.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.onboarding.PciiSettings
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object PciiSettingsMapper : Function<UserProfile, PciiSettings?> {
    override fun apply(profile: UserProfile) = profile.pciiSettings
}
