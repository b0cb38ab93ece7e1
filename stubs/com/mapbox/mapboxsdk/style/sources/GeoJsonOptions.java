// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// the options of a GeoJSON source (clustering, simplification), by style-spec name.
package com.mapbox.mapboxsdk.style.sources;

import java.util.HashMap;

public class GeoJsonOptions extends HashMap<String, Object> {

    public GeoJsonOptions withCluster(boolean cluster) {
        put("cluster", cluster);
        return this;
    }

    public GeoJsonOptions withClusterMaxZoom(int clusterMaxZoom) {
        put("clusterMaxZoom", clusterMaxZoom);
        return this;
    }

    public GeoJsonOptions withClusterRadius(int clusterRadius) {
        put("clusterRadius", clusterRadius);
        return this;
    }

    public GeoJsonOptions withTolerance(float tolerance) {
        put("tolerance", tolerance);
        return this;
    }
}
