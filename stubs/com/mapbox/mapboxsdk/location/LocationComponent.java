// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// the user-location component. Once activated, its last known location is the newest one the
// platform LocationManager has (GPS or network); enabled in TRACKING mode, it moves the camera
// there. Nothing is drawn.
package com.mapbox.mapboxsdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponent {
    private final MapboxMap map;
    private LocationManager locationManager;
    private boolean enabled;
    private int cameraMode;

    public LocationComponent(MapboxMap map) {
        this.map = map;
    }

    public void activateLocationComponent(Context context, Style style) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isLocationComponentActivated() {
        return locationManager != null;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    /**
     * Works before activation, where the SDK throws LocationComponentNotInitializedException.
     */
    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
        follow();
    }

    public int getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        follow();
    }

    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        if (locationManager == null) return null;
        Location newest = null;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return newest;
    }

    /**
     * Runs only when the component is enabled or the mode is set, so later location fixes never
     * move the camera, unlike the SDK's tracking.
     */
    private void follow() {
        Location location = enabled && cameraMode == CameraMode.TRACKING ? getLastKnownLocation() : null;
        if (location == null) return;
        CameraPosition camera = map.getCameraPosition();
        map.setCameraPosition(new CameraPosition(
                new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom, camera.tilt, camera.bearing));
    }
}
