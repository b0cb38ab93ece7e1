// Stand-in for the old Google Places API of play-services-places, which no registry here serves:
// the place picker. The intent opens PlacePickerActivity (a plain form, see there) around the
// given bounds; getPlace reads the place it returned.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {
    static final String EXTRA_BOUNDS = "com.google.android.gms.location.places.ui.BOUNDS";
    static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.ui.LATITUDE";
    static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.ui.LONGITUDE";
    static final String EXTRA_NAME = "com.google.android.gms.location.places.ui.NAME";
    static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ui.ADDRESS";
    static final String EXTRA_WEBSITE = "com.google.android.gms.location.places.ui.WEBSITE";
    static final String EXTRA_PHONE = "com.google.android.gms.location.places.ui.PHONE";

    /** The place in a result of PlacePickerActivity. */
    public static Place getPlace(Context context, Intent intent) {
        LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        String name = intent.getStringExtra(EXTRA_NAME);
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        String website = intent.getStringExtra(EXTRA_WEBSITE);
        String phone = intent.getStringExtra(EXTRA_PHONE);
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public Uri getWebsiteUri() {
                return website == null ? null : Uri.parse(website);
            }

            @Override
            public CharSequence getPhoneNumber() {
                return phone;
            }
        };
    }

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /**
         * Declares neither GooglePlayServicesRepairableException nor
         * GooglePlayServicesNotAvailableException, both of which the library's build throws, so
         * neither can reach the caller.
         */
        public Intent build(Activity activity) {
            return new Intent(activity, PlacePickerActivity.class).putExtra(EXTRA_BOUNDS, bounds);
        }
    }
}
