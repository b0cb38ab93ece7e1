/*
 * Supplies ViewModelProvider with a GeoRSSViewModel for one user layer, keeping the application
 * and layer until create is called.
 */
package com.gallaza.constellation.ui.apps.map.viewmodels.userlayers

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gallaza.constellation.ui.apps.map.models.UserLayer

/**
 * Builds the GeoRSSViewModel of one user layer; any other requested class is rejected.
 */
@Suppress("UNCHECKED_CAST")
class GeoRSSVMFactory(private val application: Application,
                      private val userLayer: UserLayer) : ViewModelProvider.Factory {

    override fun <S : ViewModel> create(modelClass: Class<S>): S {
        // This passes for GeoRSSViewModel or a supertype of it, so the cast below holds.
        if (modelClass.isAssignableFrom(GeoRSSViewModel::class.java)) {
            return GeoRSSViewModel(application, userLayer) as S
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
