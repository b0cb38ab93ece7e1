// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// the map of a MapView. It holds the style, camera, markers and listeners the app sets; moving
// the camera calls the move listeners and then the idle listeners, and a tap on the view calls the
// click listeners. Nothing is drawn: queryRenderedFeatures finds the point features (clusters
// included, see GeoJsonSource.render) of the layers' GeoJSON sources within a few pixels of the
// box that pass the layer's filter and the query's (==, !=, all, get, literal); info windows are
// only flagged open.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import com.google.gson.JsonElement;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class MapboxMap {
    /** How far (pixels) from a tapped point a drawn feature is still hit. */
    private static final float HIT_TOLERANCE = 10;

    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final LocationComponent locationComponent = new LocationComponent(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<OnCameraMoveListener> cameraMoveListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowCloseListener infoWindowCloseListener;
    private Style style;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private double maxZoom = 25.5;

    MapboxMap(MapView view) {
        projection = new Projection(this, view);
    }

    // region style

    /** The loaded style, or null before setStyle. */
    public Style getStyle() {
        return style;
    }

    public void setStyle(String uri) {
        setStyle(uri, null);
    }

    /** Replaces the style (and with it every source, layer and image) and reports it loaded. */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        // Synchronous here: the callback runs before setStyle returns, while the SDK loads the
        // style in the background and calls it later.
        style = new Style(uri);
        if (callback != null) callback.onStyleLoaded(style);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    // endregion

    // region camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera (zoom no higher than the maximum zoom preference). */
    public void setCameraPosition(CameraPosition position) {
        // Move listeners and then idle listeners run inside this call, once each, where the SDK
        // reports camera changes as the map renders; zoom 30 under the default maximum becomes
        // 25.5.
        cameraPosition = new CameraPosition(position.target, Math.min(position.zoom, maxZoom), position.tilt, position.bearing);
        for (OnCameraMoveListener listener : new ArrayList<>(cameraMoveListeners)) listener.onCameraMove();
        for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) listener.onCameraIdle();
    }

    /** Moves the camera at once: there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        setCameraPosition(update.getCameraPosition(this));
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        if (cameraPosition.zoom > maxZoom) setCameraPosition(cameraPosition);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    // endregion

    // region features and markers

    public List<Feature> queryRenderedFeatures(RectF coordinates, String... layerIds) {
        return queryRenderedFeatures(coordinates, null, layerIds);
    }

    /** The features each layer (all, or those named) draws in the box, one entry per layer. */
    public List<Feature> queryRenderedFeatures(RectF coordinates, Expression filter, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        if (style == null) return found;
        RectF box = new RectF(coordinates);
        // The box is widened by HIT_TOLERANCE on each side, so a point up to 10 pixels outside it
        // still counts; the SDK tests the drawn shapes.
        box.inset(-HIT_TOLERANCE, -HIT_TOLERANCE);
        for (Layer layer : style.getLayers()) {
            if (layerIds.length > 0 && !Arrays.asList(layerIds).contains(layer.getId())) continue;
            Source source = style.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            for (Feature feature : ((GeoJsonSource) source).render(projection, cameraPosition.zoom)) {
                if (!(feature.geometry() instanceof Point)) continue;
                Point point = (Point) feature.geometry();
                PointF at = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                if (box.contains(at.x, at.y) && matches(layer.getFilter(), feature) && matches(filter, feature)) found.add(feature);
            }
        }
        return found;
    }

    private static boolean matches(Expression filter, Feature feature) {
        if (filter == null) return true;
        Object[] arguments = filter.getArguments();
        switch (filter.getOperator()) {
            case "all":
                for (Object argument : arguments) if (!matches((Expression) argument, feature)) return false;
                return true;
            case "==":
                return Objects.equals(value(arguments[0], feature), value(arguments[1], feature));
            case "!=":
                return !Objects.equals(value(arguments[0], feature), value(arguments[1], feature));
            default:
                // Any operator other than all, == and != throws here, where the SDK evaluates the
                // full expression language.
                throw new UnsupportedOperationException("Filter " + filter);
        }
    }

    private static Object value(Object argument, Feature feature) {
        if (argument instanceof Expression.Literal) return ((Expression.Literal) argument).getValue();
        Expression expression = (Expression) argument;
        JsonElement element = feature.getProperty((String) expression.getArguments()[0]);
        if (element == null || !element.isJsonPrimitive()) return null;
        if (element.getAsJsonPrimitive().isBoolean()) return element.getAsBoolean();
        return element.getAsString();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        markers.add(marker);
        return marker;
    }

    /** Selecting a marker opens its info window (nothing is drawn). */
    public void selectMarker(Marker marker) {
        marker.showInfoWindow();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    /**
     * Stored only; nothing here calls it, where the SDK calls it when an open info window is
     * tapped.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * Also stored only; the SDK calls it when an info window closes.
     */
    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        infoWindowCloseListener = listener;
    }

    /** A tap on the view: the click listeners get its LatLng until one consumes it. */
    void onTap(PointF point) {
        // Markers are not hit-tested: a tap on one goes to these listeners and selects nothing,
        // where the SDK would select the marker.
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            if (listener.onMapClick(latLng)) return;
        }
    }

    // endregion

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }
}
