// Stand-in for the Mapbox annotation plugin (Maps SDK for Android), whose renderer cannot load on a JVM here:
// the symbol-annotation manager of a map; the app creates one and adds no symbols.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public class SymbolManager {
    /**
     * Arguments ignored; the plugin adds a source and symbol layer.
     */
    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
    }
}
