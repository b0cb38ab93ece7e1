/*
 * Returns a UserProfile's title as is; a null title maps to null.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object TitleMapper : Function<UserProfile, String?> {
    override fun apply(profile: UserProfile) = profile.title
}
