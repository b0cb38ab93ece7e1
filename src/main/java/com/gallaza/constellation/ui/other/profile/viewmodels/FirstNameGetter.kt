/*
 * Extracts firstName from a UserProfile for FirstNameFactory's mapped LiveData, and null passes
 * straight through.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object FirstNameGetter : Function<UserProfile, String?> {
    override fun apply(input: UserProfile): String? = input.firstName
}
