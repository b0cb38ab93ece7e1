/*
 * Maps a UserProfile to its groups list, so a LiveData mapped from the profile can expose those
 * groups to a bound view.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.arch.core.util.Function
import com.gallaza.constellation.components.models.authenticationsettings.Group
import com.gallaza.constellation.ui.other.profile.models.UserProfile

internal object DataGroupsGetter : Function<UserProfile, MutableList<Group>> {
    override fun apply(input: UserProfile): MutableList<Group> = input.groups
}
