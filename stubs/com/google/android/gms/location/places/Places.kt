// Stand-in for the old Google Places API of play-services-places, which no registry here serves:
// current-place detection. The one candidate is where the platform LocationManager last located
// the device (the newer of GPS and network), with the first address line the platform Geocoder
// gives for it, if any; with no known location there is no candidate.
package com.google.android.gms.location.places

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executors

object Places {
    fun getPlaceDetectionClient(activity: Activity) = PlaceDetectionClient(activity.applicationContext)
}

/** Restricts which places are returned; the app passes none. */
class PlaceFilter

class PlaceDetectionClient internal constructor(private val context: Context) {

    /**
     * The filter is ignored, whereas the Places API limits the candidates to it; the one candidate
     * has likelihood 1 and a null name, website and phone, which the API fills from its own place
     * data.
     */
    @SuppressLint("MissingPermission")
    @Suppress("UNUSED_PARAMETER")
    fun getCurrentPlace(filter: PlaceFilter?): Task<PlaceLikelihoodBufferResponse> = Tasks.call(executor) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location: Location? = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        val places = location?.let {
            @Suppress("DEPRECATION")
            val address = if (Geocoder.isPresent()) {
                Geocoder(context).getFromLocation(it.latitude, it.longitude, 1)?.firstOrNull()?.getAddressLine(0)
            } else null
            val place = object : Place {
                override fun getLatLng() = LatLng(it.latitude, it.longitude)
                override fun getName(): CharSequence? = null
                override fun getAddress(): CharSequence? = address
                override fun getWebsiteUri(): Uri? = null
                override fun getPhoneNumber(): CharSequence? = null
            }
            listOf(PlaceLikelihood(place, 1f))
        } ?: emptyList()
        PlaceLikelihoodBufferResponse(places)
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}

class PlaceLikelihood(val place: Place, val likelihood: Float)

/** The candidates, most likely first. */
class PlaceLikelihoodBufferResponse internal constructor(
    private val likelihoods: List<PlaceLikelihood>
) : Iterable<PlaceLikelihood> {
    override fun iterator() = likelihoods.iterator()

    /** Frees the buffer; nothing is held here. */
    fun release() {}
}
