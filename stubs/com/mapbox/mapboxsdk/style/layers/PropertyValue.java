// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// one layout or paint property of a layer: its style-spec name and value.
package com.mapbox.mapboxsdk.style.layers;

import java.util.Arrays;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Arrays print by content, unlike the SDK's %s format.
        return name + ": " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
    }
}
