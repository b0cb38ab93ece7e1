// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// a change of the camera, applied by MapboxMap.animateCamera.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
