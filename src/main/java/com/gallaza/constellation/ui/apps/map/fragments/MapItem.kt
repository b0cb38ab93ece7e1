/*
 * Sets out what a map layer needs from an object to draw it: where it sits, what its callout says,
 * when it dates from, its id and kind, and which icon and layer it uses.
 */
package com.gallaza.constellation.ui.apps.map.fragments

import org.joda.time.DateTime

/**
 * An object that MapAppUtils can turn into a GeoJSON feature of a data layer: its coordinates
 * (longitude first), callout texts, date, id, geometry kind, icon and the data layer it belongs to.
 */
interface MapItem {
    /** One [longitude, latitude] pair for a marker; the ring's points for a polygon. */
    val coordinates: List<List<Double>>
    val title: String
    val subtitle: String
    val mapItemDate: DateTime?
    val mapItemId: String
    val mapItemType: Type
    /** A drawable resource id as a string, or an https URL of a custom icon. */
    val iconName: String
    /** The string form of the BasicDataLayer the item is shown on. */
    val layerType: String

    enum class Type {
        MARKER,
        POLYGON
    }
}
