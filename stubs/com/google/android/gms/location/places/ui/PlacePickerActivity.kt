// Stand-in for the old Google Places API of play-services-places, which no registry here serves:
// the picker screen. With no map to pick on, it is a form: latitude and longitude (filled with
// the centre of the bounds it was given), name, address ("street, city, state zip, country") and
// website and phone; "Select" returns them, Back cancels.
package com.google.android.gms.location.places.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.gms.maps.model.LatLngBounds

class PlacePickerActivity : Activity() {

    private lateinit var latitude: EditText
    private lateinit var longitude: EditText
    private lateinit var name: EditText
    private lateinit var address: EditText
    private lateinit var website: EditText
    private lateinit var phone: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val number = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        fun field(hint: String, inputType: Int) = EditText(this).also {
            it.hint = hint
            it.inputType = inputType
            form.addView(it)
        }
        latitude = field("Latitude", number)
        longitude = field("Longitude", number)
        name = field("Name", InputType.TYPE_CLASS_TEXT)
        address = field("Address", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS)
        website = field("Website", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI)
        phone = field("Phone", InputType.TYPE_CLASS_PHONE)
        form.addView(Button(this).apply {
            text = "Select"
            setOnClickListener { select() }
        })
        setContentView(form)

        @Suppress("DEPRECATION")
        intent.getParcelableExtra<LatLngBounds>(PlacePicker.EXTRA_BOUNDS)?.center?.let {
            latitude.setText(it.latitude.toString())
            longitude.setText(it.longitude.toString())
        }
    }

    private fun select() {
        val lat = latitude.text.toString().toDoubleOrNull()
        val lng = longitude.text.toString().toDoubleOrNull()
        if (lat == null || lng == null) {
            latitude.error = if (lat == null) "Required" else null
            longitude.error = if (lng == null) "Required" else null
            return
        }
        // The result carries only these extras, with no place ID, types, viewport or attributions
        // as a place from Google's picker has; blank fields come back as null.
        setResult(RESULT_OK, Intent()
            .putExtra(PlacePicker.EXTRA_LATITUDE, lat)
            .putExtra(PlacePicker.EXTRA_LONGITUDE, lng)
            .putExtra(PlacePicker.EXTRA_NAME, name.text.toString().ifBlank { null })
            .putExtra(PlacePicker.EXTRA_ADDRESS, address.text.toString().ifBlank { null })
            .putExtra(PlacePicker.EXTRA_WEBSITE, website.text.toString().ifBlank { null })
            .putExtra(PlacePicker.EXTRA_PHONE, phone.text.toString().ifBlank { null }))
        finish()
    }
}
