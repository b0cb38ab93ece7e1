// Stand-in for the Mapbox Maps SDK for Android, whose native renderer cannot load on a JVM here:
// colour conversion for style properties.
package com.mapbox.mapboxsdk.utils;

import android.graphics.Color;

import java.util.Locale;

public final class ColorUtils {
    private ColorUtils() {
    }

    /** An ARGB colour int as "rgba(r, g, b, a)" with alpha from 0 to 1. */
    public static String colorToRgbaString(int color) {
        String alpha = new java.text.DecimalFormat("#.###", java.text.DecimalFormatSymbols.getInstance(Locale.US))
                .format(Color.alpha(color) / 255f);
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)", Color.red(color), Color.green(color), Color.blue(color), alpha);
    }
}
