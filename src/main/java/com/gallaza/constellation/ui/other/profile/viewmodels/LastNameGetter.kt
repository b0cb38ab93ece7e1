/*
 * Extracts lastName from a UserProfile for LastNameFactory's mapped LiveData, and null passes
 * straight through.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object LastNameGetter : Function<UserProfile, String?> {
    override fun apply(input: UserProfile): String? = input.lastName
}
