/*
 * Exposes a UserProfile's lastLogin as a nullable Joda DateTime that a mapped LiveData can show.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.ui.other.profile.models.UserProfile
import org.joda.time.DateTime

internal object LastLoginGetter : Function<UserProfile, DateTime?> {
    override fun apply(input: UserProfile): DateTime? = input.lastLogin
}
