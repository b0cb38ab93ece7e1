// Stand-in for the Mapbox annotation plugin (Maps SDK for Android), whose renderer cannot load on a JVM here:
// what a line annotation is made of: points, colour, width.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class LineOptions {
    List<LatLng> latLngs;
    String lineColor;
    Float lineWidth;

    public LineOptions withLatLngs(List<LatLng> latLngs) {
        this.latLngs = latLngs;
        return this;
    }

    public LineOptions withLineColor(String lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public LineOptions withLineWidth(Float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }
}
