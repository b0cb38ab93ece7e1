// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// the part of the map the view shows.
package com.mapbox.mapboxsdk.geometry;

public class VisibleRegion {
    /**
     * Holds only the bounds; the SDK's VisibleRegion also has its four corner points.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
