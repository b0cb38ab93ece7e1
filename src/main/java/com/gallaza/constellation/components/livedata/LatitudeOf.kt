/*
 * Maps a possibly null Location to its latitude, yielding null when no Location is present.
 */
package com.gallaza.constellation.components.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.components.models.embeddedmnobjects.Location

internal object LatitudeOf: Function<Location?, Double> {
    override fun apply(input: Location?): Double? {
        return input?.latitude
    }
}
