/*
 * Maps a possibly null Location to its longitude, yielding null when no Location is present.
 */
package com.gallaza.constellation.components.livedata

import androidx.arch.core.util.Function
import com.gallaza.constellation.components.models.embeddedmnobjects.Location

internal object LongitudeOf: Function<Location?, Double> {
    override fun apply(input: Location?): Double? {
        return input?.longitude
    }
}
