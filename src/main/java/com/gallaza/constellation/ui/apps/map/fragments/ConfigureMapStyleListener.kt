/*
 * Finishes map setup once a style has loaded. It creates symbol and line annotation managers tied
 * to the fragment's map view and style. It then configures gestures, compass placement and icon,
 * zoom limit and attribution. Last, it asks the owner to set the initial camera position.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import android.view.Gravity
import androidx.core.content.ContextCompat
import com.gallaza.constellation.R
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager

class ConfigureMapStyleListener(
    private val mapboxMap: MapboxMap,
    private val owner: MapsFragment
): Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        // When the map view is null, the manager field is set to null and any earlier manager
        // reference is replaced.
        owner.symbolManager = owner.mapView?.let {
            SymbolManager(it, mapboxMap, style)
        }
        owner.lineManager = owner.mapView?.let {
            LineManager(it, mapboxMap, style)
        }
        // Adjust the look and feel of the map
        with(mapboxMap.uiSettings) {
            isCompassEnabled = false
            // Setting a maximum zoom of 18 keeps the user from zooming in past that level.
            mapboxMap.setMaxZoomPreference(18.0)
            isRotateGesturesEnabled = true
            isTiltGesturesEnabled = true
            isZoomGesturesEnabled = true
            isLogoEnabled = true
            compassGravity = Gravity.TOP or Gravity.END
            
            val margin = owner.resources.getDimensionPixelSize(R.dimen.fab_margin)
            val animateBackMargin = owner.resources.getDimensionPixelSize(R.dimen.fab_size)
            // The margins are left, top, right, bottom. For example, if fab_margin is 16px and
            // fab_size is 56px, the top margin is 16*2+56 = 88 and the right margin is (16*3)/2 =
            // 24.
            setCompassMargins(
                0,
                margin*2 + animateBackMargin,
                (margin*3)/2,
                0
            )

            owner.context?.let {
                // If the context or the drawable is missing, the default compass image is kept.
                ContextCompat.getDrawable(it, R.drawable.ic_compass_40dp)?.let { drawable ->
                    this.compassImage = drawable
                }
            }
            this.isAttributionEnabled = false
        }
        // This runs after the managers and UI settings are in place.
        owner.setInitialCameraPosition()
    }
    
    
}
