/*
 * Reacts to each user-settings emission by bringing the maps fragment's map in line with it: it
 * switches the base style when the chosen layer differs, then removes basic data layers that are
 * no longer listed and reloads the listed ones. User data layers are resolved on a background
 * dispatcher and applied on the main thread.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import androidx.lifecycle.Observer
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.ui.apps.map.models.BaseMapLayer
import com.mapbox.mapboxsdk.maps.MapView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class MapSettingsObserver internal constructor(private val fragment: MapsFragment) : Observer<UserSettings> {

    override fun onChanged(settings: UserSettings?) {
        // The fragment may be detached when an emission arrives, and requireView below would then
        // fail.
        if (fragment.context == null) {
            Timber.d("context null")
            return
        }
        if (settings != null && fragment.requireView().findViewById<MapView>(R.id.mapView) != null) {
            val baseLayer = settings.mapSettings.baseLayer
            val layer = BaseMapLayer.from(baseLayer.layer)

            if (fragment.vm.map?.style?.uri != null) {
                // Skipped when the layer name is unknown, has no url, or already matches the
                // current style uri, so an unchanged setting does not reload the style.
                if (layer != null && layer.url != null && fragment.vm.map?.style?.uri != fragment.mapStyle(layer.name)) {
                    fragment.vm.map?.setStyle(fragment.mapStyle(layer.name))
                }
            }

            val dataLayersToReload = settings.mapSettings.visibleLayers.basicDataLayers

            // The loaded keys are copied before filtering, so the fragment's own map is untouched;
            // for loaded {A, B, C} and listed {B}, A and C are removed.
            fragment.removeDataLayers((fragment.layerViewModels.keys).toMutableSet().run {
                removeAll(dataLayersToReload)
                this
            })

            fragment.reloadDataLayers(dataLayersToReload, true)

            fragment.scope.launch(Dispatchers.Default) {
                val dataLayers = settings.mapSettings.visibleLayers.userDataLayers(fragment.dataMediator)
                withContext(Dispatchers.Main) {
                    // The fragment can detach while the background lookup runs, so the check is
                    // repeated before any layers are touched.
                    if (fragment.context == null) {
                        Timber.d("context null")
                        return@withContext
                    }
                    fragment.removeUserLayers((fragment.userLayerViewModels.keys).toMutableSet().run {
                        removeAll(dataLayers)
                        this
                    })
                    fragment.reloadUserLayers(dataLayers, true)
                }
            }
        }
    }
}
