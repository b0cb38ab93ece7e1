/*
 * Overrides objectVM with a fragment-scoped MutableObjectVM, built by a factory given the
 * application and loadingStatusViewModel's loading map.
 */
package com.gallaza.constellation.components.fragments

import androidx.lifecycle.ViewModelProviders
import com.gallaza.constellation.components.viewmodels.MutableObjectVM
import com.gallaza.constellation.components.viewmodels.MutableObjectVMFactory

abstract class MutableObjectFragment<T> : ObjectFragment<T>() {

    override val objectVM: MutableObjectVM<T> by lazy {
        // Lazy, so the first access must come after attachment, or the !! calls throw.
        ViewModelProviders.of(this, MutableObjectVMFactory(appCompatActivity?.application!!, loadingStatusViewModel.loadingMap))
            .get(MutableObjectVM.getReifiedClass(activity?.application!!))
    }

}
