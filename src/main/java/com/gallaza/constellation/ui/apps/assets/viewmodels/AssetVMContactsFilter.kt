/*
 * Serves as the filter given to the contacts ListDataBindingLiveData; invoke returns true for
 * every list, null included, so no list is rejected.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.databinding.ObservableList
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.ui.other.contact.livedata.ContactLD
import kotlin.jvm.internal.Lambda

object AssetVMContactsFilter : Lambda<Boolean>(1), Function1<ObservableList<ContactLD<Asset>>?,Boolean> {

    override fun invoke(p1: ObservableList<ContactLD<Asset>>?): Boolean {
        return true
    }
}
