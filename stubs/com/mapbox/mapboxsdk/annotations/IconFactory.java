// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// makes marker icons from bitmaps.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

public final class IconFactory {
    private static IconFactory instance;
    private int nextId;

    private IconFactory() {
    }

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) instance = new IconFactory();
        return instance;
    }

    public synchronized Icon fromBitmap(Bitmap bitmap) {
        return new Icon("com.mapbox.icons.icon_" + (++nextId), bitmap);
    }
}
