/*
 * Describes one vehicle from a field interview, converts it to and from a map in the same way as
 * Person, and builds display summaries from its fields. The summary functions read only the
 * current field values and string resources, so they change as soon as a field is set.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.models

import android.content.res.Resources
import com.gallaza.constellation.R
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Documents
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.toJson

/**
 * A vehicle met in a field interview, kept in the interview's "vehicles" list.
 */
data class Vehicle(
    var year: Int? = null,
    var make: String? = null,
    var model: String? = null,
    var color: String? = null,
    var license: String? = null,
    var licenseState: String? = null,
    var notes: String? = null,
    override val documents: MutableList<Document> = mutableListOf(),
    val dynamicData: MutableMap<String, Any> = mutableMapOf(),
    val dynamicMetaData: MetaData = MetaData()
) : JsonConvertible, Recyclable<Vehicle>, Documents {

    /**
     * Made from the "vehicles" key alone and reported through the Documents interface.
     */
    override val documentsKeyPath: String = makeKeyPath("vehicles")

    /**
     * Map keys; "_meta_data" and "dynamic_data" hold the dynamic meta data and values.
     */
    object Keys {
        const val YEAR = "year"
        const val MAKE = "make"
        const val MODEL = "model"
        const val COLOR = "color"
        const val LICENSE = "license"
        const val LICENSE_STATE = "license_state"
        const val NOTES = "notes"
        const val DOCUMENTS = "documents"
        const val META_DATA = "_meta_data"
        const val DYNAMIC_DATA = "dynamic_data"
    }

    /**
     * Year, make, model and colour, e.g. "2015 Ford Focus Blue"; "New Vehicle" when none is set.
     */
    fun getYearMakeModelColorSummary(res: Resources): String =
        listOfNotNull(year?.toString(), make, model, color).filter { it.isNotBlank() }.joinToString(" ")
            .ifBlank { res.getString(R.string.field_interviews_vehicle_new) }

    /**
     * The licence plate with its state, e.g. "License plate: VA ABC123"; empty when there is no plate.
     */
    fun getLicenseSummary(res: Resources): String {
        // State comes before plate and blank parts are dropped, e.g. state "" and plate "ABC123"
        // give just "ABC123".
        val plate = listOfNotNull(licenseState, license).filter { it.isNotBlank() }.joinToString(" ")
        // getSummary below joins this with the year-make-model text using ", "; that text is never
        // blank because of its fallback label, so a vehicle with no plate shows only that text.
        return if (plate.isBlank()) "" else "${res.getString(R.string.field_interviews_vehicle_license)}: $plate"
    }

    /**
     * Both summaries on one line.
     */
    fun getSummary(res: Resources): String =
        listOf(getYearMakeModelColorSummary(res), getLicenseSummary(res)).filter { it.isNotBlank() }.joinToString(", ")

    /**
     * Missing or mistyped values leave the current ones.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.YEAR] as? Number)?.let { year = it.toInt() }
        (json[Keys.MAKE] as? String)?.let { make = it }
        (json[Keys.MODEL] as? String)?.let { model = it }
        (json[Keys.COLOR] as? String)?.let { color = it }
        (json[Keys.LICENSE] as? String)?.let { license = it }
        (json[Keys.LICENSE_STATE] as? String)?.let { licenseState = it }
        (json[Keys.NOTES] as? String)?.let { notes = it }
        // After the scalar fields, which take a value only when it has the expected type (year
        // from any number, truncated, e.g. 2015.0 becomes 2015), the map-backed parts are read.
        documents.applyFrom(json[Keys.DOCUMENTS])
        dynamicData.applyFrom(json[Keys.DYNAMIC_DATA])
        dynamicMetaData.applyFrom(json[Keys.META_DATA])
    }

    /**
     * Every key is written, unset ones as null; dynamicData goes in as this same map object.
     */
    override fun toJSON(): MutableMap<String, Any?> = mutableMapOf(
        Keys.YEAR to year,
        Keys.MAKE to make,
        Keys.MODEL to model,
        Keys.COLOR to color,
        Keys.LICENSE to license,
        Keys.LICENSE_STATE to licenseState,
        Keys.NOTES to notes,
        Keys.DOCUMENTS to toJson(documents),
        Keys.DYNAMIC_DATA to dynamicData,
        Keys.META_DATA to dynamicMetaData.toJSON()
    )

    /**
     * A new empty vehicle, not a copy of this one.
     */
    override fun recycle(): Vehicle = Vehicle()
}
