// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// builds camera updates.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Only this factory method exists here; the SDK also offers newLatLngZoom, zoomTo and others.
     */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return mapboxMap -> cameraPosition;
    }
}
