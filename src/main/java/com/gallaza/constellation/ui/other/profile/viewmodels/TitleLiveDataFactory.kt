package com.gallaza.constellation.ui.other.profile.viewmodels

import androidx.lifecycle.Transformations
import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

/**
 * @property vm The {@link ProfileVM} to which the {@link LiveData} would be bound.
 */
internal class TitleLiveDataFactory(
    val vm: ProfileVM,
) : () -> DataBindingLiveData<String, UserProfile> {

    /**
     * Each call builds a new binding keyed "title" over the profile LiveData; edits flow back
     * through TitleUpdater into the same profile.
     */
    override fun invoke(): DataBindingLiveData<String, UserProfile> {
        val obj = vm.obj
        val data = Transformations.map(vm.obj, TitleMapper)
        val mutator = TitleUpdater(this)
        return DataBindingLiveData("title", obj, mutator, data)
    }
}
