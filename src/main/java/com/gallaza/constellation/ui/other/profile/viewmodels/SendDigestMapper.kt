/*
 * Extracts sendDigest from a UserProfile; a null flag stays null rather than becoming false.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object SendDigestMapper : Function<UserProfile, Boolean?> {
    override fun apply(profile: UserProfile) = profile.sendDigest
}
