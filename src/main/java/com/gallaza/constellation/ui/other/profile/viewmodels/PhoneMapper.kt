/*
 * Reads the phone field from a UserProfile; a null phone passes through as null.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object PhoneMapper : Function<UserProfile, String?> {
    override fun apply(profile: UserProfile) = profile.phone
}
