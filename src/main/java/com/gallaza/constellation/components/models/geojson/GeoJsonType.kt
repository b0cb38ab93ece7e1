/*
 * Maps GeoJSON type strings to enum constants. The from function needs an exact, case-sensitive
 * match, so "feature" returns null.
 */
package com.gallaza.constellation.components.models.geojson

enum class GeoJsonType(val rawValue: String) {
    FEATURE("Feature");

    companion object {

        fun from(rawValue: String): GeoJsonType? {
            GeoJsonType.values().forEach { gjtype ->
                if (gjtype.rawValue == rawValue) {
                    return gjtype
                }
            }
            return null
        }

    }

}
