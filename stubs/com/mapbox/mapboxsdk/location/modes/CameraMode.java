// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// the camera modes of the location component.
package com.mapbox.mapboxsdk.location.modes;

/**
 * Only TRACKING is defined here; the SDK also has NONE and other modes.
 */
public final class CameraMode {
    /** The camera follows the user's location. */
    public static final int TRACKING = 24;

    private CameraMode() {
    }
}
