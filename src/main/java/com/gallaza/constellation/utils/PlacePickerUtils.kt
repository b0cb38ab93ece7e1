package com.gallaza.constellation.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.places.Place
import com.google.android.gms.location.places.Places
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.gallaza.constellation.components.livedata.AddressLiveData
import com.gallaza.constellation.components.livedata.LocationLD
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.components.models.embeddedmnobjects.Location

import com.tbruyelle.rxpermissions2.RxPermissions

import timber.log.Timber

import rx_activity_result2.RxActivityResult

fun getAddress(context: Context, intent: Intent?): Address? {

    // A null intent, such as a cancelled picker, gives null rather than an empty Address.
    return intent?.let {
        PlacePicker.getPlace(context, intent)
            .let { place ->
                place.parseAddress()
            }
    }
}

/**
 * Looks up the most likely current place through the Google PlaceDetectionClient after requesting the fine location permission.
 *
 * @param [activity] the Activity that is checking location permissions and invoking this function
 * @param [onCompletion] the action to invoke with the current location and address, or with nulls when location is disabled or some error occurs
 */
@SuppressLint("CheckResult", "MissingPermission")
fun getCurrentLocation(activity: Activity, onCompletion: (Location?, Address?) -> Unit) {
    // Returns nulls straight away when both GPS and network providers are off, without asking for
    // permission.
    if (!isLocationEnabled(activity)) {
        onCompletion(null, null)
    } else {
        val placeDetectionClient = Places.getPlaceDetectionClient(activity)

        // Nothing is reported when permission is denied, so onCompletion is not called in that
        // case.
        RxPermissions(activity)
            .request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe { granted ->
                if (granted) {
                    try {
                        placeDetectionClient.getCurrentPlace(null)
                            .addOnCompleteListener { task ->
                                try {
                                    // Only the first, most likely, candidate is used; an empty or
                                    // null result reports nulls.
                                    task.result?.firstOrNull()?.place?.apply {
                                        val location = getLocation()
                                        onCompletion(location, parseAddress())

                                    } ?: onCompletion(null, null)
                                } catch (e: Exception) {
                                    Timber.e(e.localizedMessage)
                                    onCompletion(null, null)
                                } finally {
                                    // Releasing the buffer must not hide the outcome above
                                    try {
                                        // The place buffer is released after the callback has run,
                                        // so the place must not be used once onCompletion returns.
                                        task.result?.release()
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                    } catch (e: Exception) {
                        // Covers failures raised while starting the lookup, before any listener
                        // runs.
                        Timber.e(e.localizedMessage)
                        onCompletion(null, null)
                    }
                }
            }
    }
}

fun getLocation(context: Context, intent: Intent?) = intent?.let {
    PlacePicker.getPlace(context, intent).getLocation()
}

private fun Place.getLocation() = Location().apply {
    // setLonglat takes longitude first, then latitude.
    setLonglat(latLng.longitude, latLng.latitude)
}

fun isLocationEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
        LocationManager.NETWORK_PROVIDER
    )
}


fun makeLivePlacePickerOnClickListener(
    fragment: Fragment,
    address: AddressLiveData<*>?,
    location: LocationLD<*>?,
    name: MutableLiveData<String>? = null,
    url: MutableLiveData<String>? = null
) =
    View.OnClickListener { _ ->
        val builder = RxActivityResult.on(fragment)
        (fragment.activity as? AppCompatActivity)?.let { act ->
            // No picker without Play services: their prompt is shown instead
            builder.startIntent(makePlacePickerIntent(act, location?.value as Location?) ?: return@let)
                .subscribe { result ->
                    if (result.resultCode() == Activity.RESULT_OK) {
                        // The result may arrive after the fragment is detached; the update is
                        // skipped when it has no context.
                        fragment.context?.let { c ->
                            updateLiveAddressAndLocation(
                                c,
                                result.data(),
                                address,
                                location,
                                name,
                                url
                            )
                        }
                    }
                }
        }
    }

/**
 * Builds a PlacePicker intent centred on [location], or returns null when Google Play services need user action or the intent can't be built.
 */
fun makePlacePickerIntent(activity: AppCompatActivity, location: Location?): Intent? {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val status = googleApiAvailability.isGooglePlayServicesAvailable(activity)

    // Only user-resolvable failures show the Play services dialog and return null; other
    // non-success statuses still try to build the intent and rely on the catch below.
    if (status != ConnectionResult.SUCCESS && googleApiAvailability.isUserResolvableError(status)) {
        // 100 is the request code passed to the error dialog.
        googleApiAvailability.getErrorDialog(activity, status, 100).show()
        return null
    } else {
        return try {
            PlacePicker.IntentBuilder().apply {
                location?.apply {
                    val long = longitude
                    val lat = latitude
                    // Without both coordinates the picker opens with no bounds set.
                    if (long != null && lat != null) {
                        // Half a mile each way, so the initial viewport is about one mile square
                        // around the current location.
                        val dist = milesToDegrees(.5)
                        val bound = LatLngBounds(
                            LatLng(lat - dist, long - dist),
                            LatLng(lat + dist, long + dist)
                        )

                        setLatLngBounds(bound)
                    }
                }
            }.build(activity)
        } catch (ex: Exception) {
            Timber.e(ex, "Error creating PlacePicker")
            null
        }
    }
}

/**
 * @param [fragment] The Fragment that starts the place selection
 * @param [address] The address to update from the selection results. If null, only the location is updated
 * @param [location] The location to update from the selection results. If null, only the address is updated
 * @param [applyAction] Function to perform on the viewmodel or wherever the relevant data resides. This function should initiate some update to the data store
 * @param [saveAction] Function to perform when all the values have been updated in response to the result received from the Google PlacePicker API
 *
 * @return OnClickListener intended to be used on a UI element
 */
fun makePlacePickerOnClickListener(
    fragment: Fragment,
    address: Address?,
    location: Location?,
    applyAction: (location: Location?, address: Address?) -> Unit,
    saveAction: () -> Unit
): View.OnClickListener {
    return View.OnClickListener {
        val builder = RxActivityResult.on(fragment)
        (fragment.activity as? AppCompatActivity)?.let { act ->
            builder.startIntent(makePlacePickerIntent(act, location) ?: return@let).subscribe { result ->
                if (result.resultCode() == Activity.RESULT_OK) {
                    // A result arriving after detach is dropped, and neither applyAction nor
                    // saveAction runs.
                    fragment.context?.let { c ->
                        updateAddressAndLocation(
                            c,
                            result.data(),
                            address,
                            location,
                            applyAction,
                            saveAction
                        )
                    }
                }
            }
        }
    }
}


/**
 * Updates [location] and [address] from the place picked in [data], then invokes [applyAction] and [saveAction].
 */
fun updateAddressAndLocation(
    context: Context,
    data: Intent?,
    address: Address?,
    location: Location? = null,
    applyAction: (location: Location?, address: Address?) -> Unit,
    saveAction: () -> Unit
) {
    data?.let { intent ->
        PlacePicker.getPlace(context, intent).also { place ->
            location?.setLonglat(place.latLng.longitude, place.latLng.latitude)

            // Splits on ", " and drops trailing empty parts, so "1 Main St, Springfield, IL 62701,
            // USA" yields 4 parts: address1, city, state-zip, country. Fewer than 3 parts leaves
            // address untouched.
            place.address.toString().split(", ".toRegex()).dropLastWhile { part -> part.isEmpty() }.also {
                Log.v("PlacePickerUtils", "Picked address: ${place.address}")
            }.let {
                val a = Address()
                it.takeIf { splits ->
                    splits.size >= 3
                }?.apply {
                    // With 3 parts there is no street line, so address1 is only taken from index 0
                    // when at least 4 parts exist; with 5 or more, index 1 becomes address2 and
                    // any further middle parts are ignored.
                    if (size >= 4)
                        a.address1 = first()
                    if (size >= 5)
                        a.address2 = get(1)

                    a.city = get(lastIndex - 2)
                    // Only the second-to-last part is split for state and zip, and only when it
                    // has exactly two words; "IL 62701" gives state "IL" and zip "62701", while
                    // "New South Wales 2000" leaves both unset.
                    this[lastIndex - 1].split(" ".toRegex()).dropLastWhile { part -> part.isEmpty() }.takeIf { splits ->
                        splits.size == 2
                    }?.let { cityStateZip ->
                        a.state = cityStateZip.first()
                        a.zip = cityStateZip.last()
                    }
                    a.country = last()

                    // The parsed values are applied onto the caller's existing Address object, so
                    // callers holding that reference see the change.
                    address?.apply(a)
                }
            }

            // applyAction and saveAction run whenever a place was returned, even when the address
            // could not be parsed and only the location changed.
            applyAction(location, address)
            saveAction()
        }
    }
}

fun updateLiveAddressAndLocation(
    context: Context,
    data: Intent?,
    address: AddressLiveData<*>?,
    location: LocationLD<*>? = null,
    name: MutableLiveData<String>? = null,
    url: MutableLiveData<String>? = null
) {
    data?.let { intent ->
        PlacePicker.getPlace(context, intent).also { place ->
            location?.latitude?.value = place.latLng.latitude
            location?.longitude?.value = place.latLng.longitude

            place.address.toString().split(", ".toRegex()).dropLastWhile { part -> part.isEmpty() }.also {
                Timber.v("Picked address: %s", place.address)
            }.let {
                var a = Address()
                it.takeIf { splits ->
                    splits.size >= 3
                }?.apply {
                    // A 3-part address has no street line, so the place name fills address1; the
                    // size >= 4 check below then overwrites it whenever a street part exists.
                    if (size == 3) { // On purpose this is a new if statement
                        a.address1 = place.name.toString()
                    }

                    if (size >= 4)
                        a.address1 = first()
                    if (size >= 5)
                        a.address2 = get(1)

                    a.city = get(lastIndex - 2)
                    this[lastIndex - 1].split(" ".toRegex()).dropLastWhile { part -> part.isEmpty() }.takeIf { splits ->
                        splits.size == 2
                    }?.let { cityStateZip ->
                        a.state = cityStateZip.first()
                        a.zip = cityStateZip.last()
                    }
                    a.country = last()

                    // A fresh Address replaces the LiveData value rather than mutating the old
                    // one, so observers are notified once with the complete result.
                    address?.value = a
                }
            }

            // Name and website are posted independently of the address, so they update even when
            // the address has fewer than 3 parts.
            place.name?.apply {
                this.toString().also { placeName ->
                    name?.value = placeName
                }
            }

            place.websiteUri?.toString()?.also { website ->
                url?.value = website
            }
        }
    }
}

/**
 * Return an [Address] parsed from the address of a [Place].
 *
 * Address for San Francisco, for example, would be: "San Francisco, CA, USA"
 */
fun Place.parseAddress(): Address {

    // Expects "[address1, ][address2, ]city, state zip, country"

    val address = Address()
    val seperator = ", "

    (this.address
        ?.toString()
        ?.split(seperator.toRegex())
        ?.dropLastWhile { part -> part.isEmpty() }
        ?.toTypedArray()
        ?: arrayOf<String>())
        .also { splits ->
            if (splits.size < 3)
                // Logged but not thrown; the caller still gets an empty Address back.
                Timber.d("Unable to parse Place's address: %s", this@parseAddress.address?.toString())
        }
        .takeIf { it.size >= 3 }
        ?.let {
            if (it.size >= 4)
                address.address1 = it.first()

            if (it.size >= 5)
                address.address2 = it[1]

            // Indexing from the end keeps city, state-zip and country fixed regardless of how many
            // street lines precede them.
            address.city = it[it.lastIndex - 2]

            val splitStateZip = it[it.lastIndex - 1].split(" ".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
            // Same two-word rule as elsewhere: state and zip stay unset unless the part is exactly
            // "state zip".
            if (splitStateZip.size == 2) {
                address.state = splitStateZip.first()
                address.zip = splitStateZip.last()
            }

            address.country = it.last()
        }

    return address
}
