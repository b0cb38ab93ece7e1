// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// a GeoJSON source holding the features the app gave it. With clustering on, render() gives the
// features as the map draws them at a zoom: up to clusterMaxZoom, points within clusterRadius
// pixels of a first point make one cluster (cluster, cluster_id, point_count) at their centre,
// whose leaves getClusterLeaves gives back; a cluster breaks up one zoom level above clusterMaxZoom.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import android.graphics.PointF;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GeoJsonSource extends Source {
    /** The style spec's default clusterMaxZoom. */
    private static final int DEFAULT_CLUSTER_MAX_ZOOM = 14;
    /** The style spec's default clusterRadius. */
    private static final int DEFAULT_CLUSTER_RADIUS = 50;

    private final FeatureCollection featureCollection;
    private final GeoJsonOptions options;
    /** The leaves of each cluster of the last render, by cluster_id. */
    private final Map<Long, List<Feature>> clusters = new HashMap<>();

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
        // The cluster argument is ignored, so every cluster gives clusterMaxZoom + 1 (15 by
        // default), whereas the SDK gives the zoom at which that cluster splits, which can be
        // lower.
        return clusterMaxZoom() + 1;
    }

    public FeatureCollection getClusterLeaves(Feature cluster, long limit, long offset) {
        // Leaves come only from the last render(), so an id from an earlier render or none gives
        // an empty collection.
        List<Feature> leaves = clusters.getOrDefault(cluster.getNumberProperty("cluster_id").longValue(), Collections.emptyList());
        return FeatureCollection.fromFeatures(leaves.subList((int) Math.min(offset, leaves.size()), (int) Math.min(offset + limit, leaves.size())));
    }

    /** The features as drawn at this zoom, clusters in place of the points they gather. */
    public List<Feature> render(Projection projection, double zoom) {
        clusters.clear();
        List<Feature> rest = new ArrayList<>(featureCollection.features());
        // A fractional zoom such as 14.5 with the default 14 is drawn unclustered here, while the
        // SDK floors the zoom and still clusters.
        if (!Boolean.TRUE.equals(options.get("cluster")) || zoom > clusterMaxZoom()) return rest;
        Object radius = options.get("clusterRadius");
        List<Feature> drawn = new ArrayList<>();
        while (!rest.isEmpty()) {
            Feature first = rest.remove(0);
            List<Feature> members = new ArrayList<>(Collections.singletonList(first));
            if (first.geometry() instanceof Point) {
                PointF at = projection.toScreenLocation(latLng(first));
                for (Iterator<Feature> it = rest.iterator(); it.hasNext(); ) {
                    Feature next = it.next();
                    if (!(next.geometry() instanceof Point)) continue;
                    PointF point = projection.toScreenLocation(latLng(next));
                    if (Math.hypot(point.x - at.x, point.y - at.y) <= (radius instanceof Integer ? (Integer) radius : DEFAULT_CLUSTER_RADIUS)) {
                        members.add(next);
                        it.remove();
                    }
                }
            }
            if (members.size() == 1) {
                drawn.add(first);
                continue;
            }
            long id = clusters.size();
            clusters.put(id, members);
            double latitude = 0, longitude = 0;
            for (Feature member : members) {
                latitude += ((Point) member.geometry()).latitude() / members.size();
                longitude += ((Point) member.geometry()).longitude() / members.size();
            }
            JsonObject properties = new JsonObject();
            properties.addProperty("cluster", true);
            properties.addProperty("cluster_id", id);
            properties.addProperty("point_count", members.size());
            drawn.add(Feature.fromGeometry(Point.fromLngLat(longitude, latitude), properties, String.valueOf(id)));
        }
        return drawn;
    }

    private int clusterMaxZoom() {
        Object maxZoom = options.get("clusterMaxZoom");
        return maxZoom instanceof Integer ? (Integer) maxZoom : DEFAULT_CLUSTER_MAX_ZOOM;
    }

    private static LatLng latLng(Feature feature) {
        Point point = (Point) feature.geometry();
        return new LatLng(point.latitude(), point.longitude());
    }
}
