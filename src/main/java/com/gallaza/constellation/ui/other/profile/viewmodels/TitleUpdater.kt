/*
 * Writes an edited title into the profile held by factory.vm.obj, then calls notifyObservers on
 * that holder.
 */
package com.gallaza.constellation.ui.other.profile.viewmodels

import com.gallaza.constellation.components.livedata.DataBindingLiveData
import com.gallaza.constellation.ui.other.profile.models.UserProfile

/**
 * @property factory The {@link TitleLiveDataFactory} for the {@link LiveData} being updated.
 */
internal class TitleUpdater(
    private val factory: TitleLiveDataFactory,
) : (String?, DataBindingLiveData<String, UserProfile>) -> Unit {

    override fun invoke(title: String?, data: DataBindingLiveData<String, UserProfile>) {
        val profile = factory.vm.obj.value
        // With a null profile the title is dropped, but the notification on the next line still
        // happens.
        profile?.title = title
        factory.vm.obj.notifyObservers()
    }
}
