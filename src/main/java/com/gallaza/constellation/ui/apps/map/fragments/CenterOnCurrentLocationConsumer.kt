/*
 * Each true emission turns on the map's location component on the main thread and sets its camera
 * mode, while false emissions do nothing.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import io.reactivex.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CenterOnCurrentLocationConsumer(
    private val fragment: MapsFragment
): Consumer<Boolean> {
    override fun accept(aBoolean: Boolean) {
        if (aBoolean) {
            fragment.scope.launch(Dispatchers.Main) {
                // If either the map or its location component is null, the coroutine ends and
                // nothing changes.
                val locationComponent = fragment.vm.map?.locationComponent ?: return@launch
                // With no loaded style, activation is skipped but enabling still runs, whereas a
                // null context ends the whole coroutine.
                fragment.vm.map?.style?.let {
                    val context = fragment.context ?: return@launch
                    locationComponent.activateLocationComponent(context, it)
                }
                locationComponent.isLocationComponentEnabled = true
                // Camera mode 24: follow the user's location
                locationComponent.cameraMode = 24
            }
        }
    }
}
