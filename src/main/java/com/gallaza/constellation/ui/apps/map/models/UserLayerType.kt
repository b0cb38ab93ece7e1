/*
 * Lists the external layer kinds. from matches a stored string to a constant by exact,
 * case-sensitive name, and returns null when nothing matches.
 */
package com.gallaza.constellation.ui.apps.map.models

/**
 * The kinds of external layer a user layer can show; the names are the stored "type" values.
 */
enum class UserLayerType {
    ESRIFeatureService,
    ESRIMapService,
    KML,
    GeoRSS,
    Mapbox;

    companion object {
        fun from(value: String?): UserLayerType? = values().firstOrNull { it.name == value }
    }
}
