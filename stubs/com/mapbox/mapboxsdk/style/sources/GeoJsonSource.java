// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// a GeoJSON source holding the features the app gave it. No clusters are computed (that is the
// renderer's work), so a cluster has no leaves here and breaks up one zoom level above the
// source's clusterMaxZoom.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.util.Collections;

public class GeoJsonSource extends Source {
    /** The style spec's default clusterMaxZoom. */
    private static final int DEFAULT_CLUSTER_MAX_ZOOM = 14;

    private final FeatureCollection featureCollection;
    private final GeoJsonOptions options;

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id, features, new GeoJsonOptions());
    }

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        super(id);
        this.featureCollection = features;
        this.options = options;
    }

    public GeoJsonSource(String id, Feature feature) {
        this(id, FeatureCollection.fromFeature(feature));
    }

    /** The features the source holds now. */
    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }

    public GeoJsonOptions getOptions() {
        return options;
    }

    public int getClusterExpansionZoom(Feature cluster) {
        Object maxZoom = options.get("clusterMaxZoom");
        return (maxZoom instanceof Integer ? (Integer) maxZoom : DEFAULT_CLUSTER_MAX_ZOOM) + 1;
    }

    public FeatureCollection getClusterLeaves(Feature cluster, long limit, long offset) {
        return FeatureCollection.fromFeatures(Collections.<Feature>emptyList());
    }
}
