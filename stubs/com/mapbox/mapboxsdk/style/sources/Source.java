// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// a style source, known by its id.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
