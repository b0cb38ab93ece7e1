// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// called once the map of a MapView can be used.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
