/*
 * Describes a map layer by the key its sources and style layers share, its marker images and its
 * cluster colour.
 */
package com.gallaza.constellation.ui.apps.map.models

/**
 * A layer of the map that has its own source and style layers, all named after its key.
 */
interface DataLayer {
    val key: String
    /** Drawable resource ids used as marker images. */
    val associatedIconDrawables: List<Int>
    /** Colour resource id of the cluster circles. */
    val clusterTintColor: Int
}
