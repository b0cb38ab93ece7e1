package com.gallaza.constellation.utils

import android.content.Context
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.services.api.staticimage.v1.MapboxStaticImage

/**
 * One degree is taken as 69 miles, so 2 degrees gives 138 miles; this ignores how longitude
 * spacing shrinks with latitude.
 */
fun degreesToMiles(degrees: Double) = degrees*69

fun milesToDegrees(miles: Double) = miles/69

fun getMapboxStaticImage(context: Context, rep: Location, width: Int?, height: Int?, style: String?): MapboxStaticImage? {
  val longlat = rep.longlat
  // A null or shorter-than-two longlat yields -1 or its size, so no image is built.
  if ((longlat?.size ?: -1) < 2) return null
  // longlat is stored as longitude then latitude, while LatLng takes latitude first, hence the
  // swapped indices.
  val location = LatLng(longlat!![1], longlat[0])
  val pinBuilder = com.mapbox.services.api.b.a.b.a.a_2()
  pinBuilder.a(location.a())
  pinBuilder.b(location.b())
  pinBuilder.b("pin-s")
  pinBuilder.a("000000")
  val pin = pinBuilder.a()
  val mapRequestBuilder: MapboxStaticImage.Builder = MapboxStaticImage.Builder()
  mapRequestBuilder.b(context.getString(R.string.mapbox_access_token))
  mapRequestBuilder.d("mapbox")
  mapRequestBuilder.c(style ?: "streets-v10")
  mapRequestBuilder.c(location.b())
  mapRequestBuilder.b(location.a())
  mapRequestBuilder.e(13.0)
  mapRequestBuilder.a(false)
  mapRequestBuilder.b(false)
  mapRequestBuilder.a(arrayOf(pin))
  mapRequestBuilder.a(0.0)
  mapRequestBuilder.d(0.0)
  // Width and height default to 500 when not given.
  mapRequestBuilder.b(width?:500)
  mapRequestBuilder.a(height?:500)
  mapRequestBuilder.c(true)
  return mapRequestBuilder.b()
}
