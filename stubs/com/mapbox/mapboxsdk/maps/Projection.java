// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// converts between screen pixels of the MapView and coordinates, in Web Mercator with 512-pixel
// tiles around the camera target (bearing and tilt are not applied).
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

public class Projection {
    private static final double TILE_SIZE = 512;

    private final MapboxMap map;
    private final MapView view;

    Projection(MapboxMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double x = worldX(latLng.getLongitude(), size) - worldX(camera.target.getLongitude(), size);
        double y = worldY(latLng.getLatitude(), size) - worldY(camera.target.getLatitude(), size);
        // Density is not applied: the SDK scales its pixel result by the display's pixel ratio, so
        // on a 2x screen its offsets from centre are twice these.
        return new PointF((float) (x + view.getWidth() / 2.0), (float) (y + view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double size = worldSize(camera.zoom);
        double x = worldX(camera.target.getLongitude(), size) + point.x - view.getWidth() / 2.0;
        double y = worldY(camera.target.getLatitude(), size) + point.y - view.getHeight() / 2.0;
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = fromScreenLocation(new PointF(0, 0));
        LatLng bottomRight = fromScreenLocation(new PointF(view.getWidth(), view.getHeight()));
        return new VisibleRegion(LatLngBounds.from(
                topLeft.getLatitude(), bottomRight.getLongitude(), bottomRight.getLatitude(), topLeft.getLongitude()));
    }

    private static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    private static double worldX(double longitude, double size) {
        return (longitude + 180) / 360 * size;
    }

    private static double worldY(double latitude, double size) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
