// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// the map's UI settings, kept as set.
package com.mapbox.mapboxsdk.maps;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Only keeps each setting. In Mapbox the setters also show, hide or restyle the compass, logo and
 * attribution views and switch the gesture handling.
 */
public final class UiSettings {
    private boolean compassEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean logoEnabled = true;
    private boolean attributionEnabled = true;
    private int compassGravity = Gravity.TOP | Gravity.END;
    private final int[] compassMargins = new int[4];
    private Drawable compassImage;

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }

    public boolean isAttributionEnabled() {
        return attributionEnabled;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public int getCompassGravity() {
        return compassGravity;
    }

    public void setCompassGravity(int gravity) {
        compassGravity = gravity;
    }

    public void setCompassMargins(int left, int top, int right, int bottom) {
        compassMargins[0] = left;
        compassMargins[1] = top;
        compassMargins[2] = right;
        compassMargins[3] = bottom;
    }

    public int[] getCompassMargins() {
        return compassMargins.clone();
    }

    public Drawable getCompassImage() {
        return compassImage;
    }

    public void setCompassImage(Drawable image) {
        compassImage = image;
    }
}
