// Stand-in for the old Google Places API of play-services-places, which no registry here serves:
// a place: position, name, address, website, phone number.
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Declares only five getters; the Places API interface also has getId, getPlaceTypes, getViewport
 * and others.
 */
public interface Place {
    LatLng getLatLng();

    CharSequence getName();

    CharSequence getAddress();

    Uri getWebsiteUri();

    CharSequence getPhoneNumber();
}
