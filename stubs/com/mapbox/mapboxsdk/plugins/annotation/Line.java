// Stand-in for the Mapbox annotation plugin (Maps SDK for Android), whose renderer cannot load on a JVM here:
// a line annotation made by a LineManager.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class Line {
    private final long id;
    private final List<LatLng> latLngs;
    private final String lineColor;
    private final Float lineWidth;

    Line(long id, LineOptions options) {
        this.id = id;
        // The options' list is shared, not turned into a LineString as in the plugin.
        latLngs = options.latLngs;
        lineColor = options.lineColor;
        lineWidth = options.lineWidth;
    }

    public long getId() {
        return id;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public String getLineColor() {
        return lineColor;
    }

    public Float getLineWidth() {
        return lineWidth;
    }
}
