/*
 * Gives subclasses a view model kept in the activity's ViewModel store under a tag from the
 * fragment arguments, so fragments passing the same tag share one instance.
 */
package com.gallaza.constellation.components.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.components.viewmodels.EmbeddedObjectVM

abstract class EmbeddedObjectFragment2<S, T: LiveData<S>> : ObjectFragment<S>() {

    object Keys {
        const val VM_TAG = "vm_tag"
    }

    val vmTag by lazy { arguments?.getString(Keys.VM_TAG) ?: "" }

    // Shared with the hosting activity, keyed by vmTag
    val vm: EmbeddedObjectVM<S, T> by lazy {
        // Throws if first read before the fragment is attached.
        ViewModelProviders.of(activity!!)
            .get(vmTag, EmbeddedObjectVM.getReifiedClass())
    }
}
