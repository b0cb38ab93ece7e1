/*
 * Reloads the fragment's map layers after a short pause. On the main thread it first reloads the
 * basic data layers from the current user settings. It then builds the user data layers on a
 * background dispatcher and switches back to the main thread to apply them.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class CameraIdleRefresh(
    private val fragment: MapsFragment
) {
    suspend fun refresh() {
        delay(50)
        withContext(Dispatchers.Main) {
            // When no settings value is present yet, no layer of either kind is reloaded.
            fragment.userSettingsViewModel.userSettings.value?.let {
                fragment.reloadDataLayers(it.mapSettings.visibleLayers.basicDataLayers)
                fragment.scope.launch(Dispatchers.Default) {
                    val userLayers = it.mapSettings.visibleLayers.userDataLayers(fragment.dataMediator)
                    withContext(Dispatchers.Main) {
                        // The fragment may have detached while the user layers were being built,
                        // so the reload is skipped and logged.
                        if (fragment.context == null) {
                            Timber.e("context null")
                            return@withContext
                        }
                        fragment.reloadUserLayers(userLayers)
                    }
                }
            }
        }
    }

}
