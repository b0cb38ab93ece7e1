/*
 * Serves as the filter for hazmat item lists; invoke returns true for any list, null included, so
 * none is rejected.
 */
package com.gallaza.constellation.ui.apps.assets.viewmodels

import androidx.databinding.ObservableList
import com.gallaza.constellation.ui.apps.assets.livedata.HazmatItemLD
import kotlin.jvm.internal.Lambda

object AssetVMHazmatItemsFilter : Lambda<Boolean>(1), Function1<ObservableList<HazmatItemLD>?,Boolean> {

    override fun invoke(p1: ObservableList<HazmatItemLD>?): Boolean {
        return true
    }
}
