/*
 * Reads a UserProfile's username as the email value, which may be null.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object EmailGetter : Function<UserProfile, String?> {
    override fun apply(input: UserProfile): String? = input.username
}
