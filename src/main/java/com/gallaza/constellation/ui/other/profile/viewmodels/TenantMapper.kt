/*
 * Exposes a UserProfile's clientCode as the tenant value; null passes through unchanged.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object TenantMapper : Function<UserProfile, String?> {
    override fun apply(profile: UserProfile) = profile.clientCode
}
