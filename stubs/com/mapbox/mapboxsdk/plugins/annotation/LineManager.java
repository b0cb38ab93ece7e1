// Stand-in for the Mapbox annotation plugin (Maps SDK for Android), whose renderer cannot load on a JVM here:
// keeps the line annotations of a map by id.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.util.LongSparseArray;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.List;

public class LineManager {
    private final LongSparseArray<Line> annotations = new LongSparseArray<>();
    private long nextId;

    /**
     * All arguments are ignored; the plugin's LineManager adds its own GeoJSON source and line
     * layer to the style.
     */
    public LineManager(MapView mapView, MapboxMap mapboxMap, Style style) {
    }

    public List<Line> create(List<LineOptions> options) {
        List<Line> lines = new ArrayList<>();
        for (LineOptions option : options) {
            Line line = new Line(nextId++, option);
            annotations.put(line.getId(), line);
            lines.add(line);
        }
        return lines;
    }

    public void delete(List<Line> lines) {
        for (Line line : lines) {
            annotations.remove(line.getId());
        }
    }

    public LongSparseArray<Line> getAnnotations() {
        return annotations;
    }
}
