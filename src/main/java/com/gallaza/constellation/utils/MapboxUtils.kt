/*
 * Converts between miles and degrees and builds a Mapbox static map request for a Location. The
 * request shows a single small black pin at the location's coordinates.
 */
package com.gallaza.constellation.utils

import android.content.Context
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.services.api.staticimage.v1.MapboxStaticImage

/**
 * Uses a flat 69 miles per degree, so 2.0 degrees gives 138.0 miles.
 */
fun degreesToMiles(degrees: Double) = degrees*69

fun milesToDegrees(miles: Double) = miles/69

fun getMapboxStaticImage(context: Context, rep: Location, width: Int?, height: Int?, style: String?): MapboxStaticImage? {
  val longlat = rep.longlat
  // A null longlat, or one with fewer than two entries, yields null instead of a request.
  if ((longlat?.size ?: -1) < 2) return null
  // longlat holds longitude at index 0 and latitude at index 1, so they are swapped here for
  // LatLng.
  val location = LatLng(longlat!![1], longlat[0])
  val pinBuilder = com.mapbox.services.api.staticimage.v1.models.StaticMarkerAnnotation.Builder()
  pinBuilder.setLat(location.latitude)
  pinBuilder.setLon(location.longitude)
  pinBuilder.setName("pin-s")
  pinBuilder.setColor("000000")
  val pin = pinBuilder.build()
  val mapRequestBuilder: MapboxStaticImage.Builder = MapboxStaticImage.Builder()
  mapRequestBuilder.setAccessToken(context.getString(R.string.mapbox_access_token))
  mapRequestBuilder.setUsername("mapbox")
  mapRequestBuilder.setStyleId(style ?: "streets-v10")
  mapRequestBuilder.setLon(location.longitude)
  mapRequestBuilder.setLat(location.latitude)
  // The map is centred on the pin at zoom 13, with no rotation or tilt.
  mapRequestBuilder.setZoom(13.0)
  mapRequestBuilder.setAttribution(false)
  mapRequestBuilder.setLogo(false)
  mapRequestBuilder.setStaticMarkerAnnotations(*arrayOf(pin))
  mapRequestBuilder.setBearing(0.0)
  mapRequestBuilder.setPitch(0.0)
  // Width and height default to 500 each when not given.
  mapRequestBuilder.setWidth(width?:500)
  mapRequestBuilder.setHeight(height?:500)
  mapRequestBuilder.setRetina(true)
  return mapRequestBuilder.build()
}
