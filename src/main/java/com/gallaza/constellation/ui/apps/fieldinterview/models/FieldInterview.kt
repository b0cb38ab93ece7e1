/*
 * Holds one interview record and converts it to and from a JSON-style map. Plain fields and
 * embedded objects are filled by applyMap, which both the map constructor and apply call after the
 * base class has read its own part. toJSON writes them back on top of the base class's map. The
 * three free-text fields are live data that edit screens can bind to, while reading from a map
 * sets their text directly.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.models

import androidx.lifecycle.MutableLiveData
import com.gallaza.constellation.components.interfaces.Chronological
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Searchable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Address
import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.apps.fieldinterview.metamodels.FieldInterviewMetaModel
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import com.gallaza.constellation.utils.extensions.toJson
import com.gallaza.constellation.utils.toJson
import org.joda.time.DateTime

/**
 * A field interview: when and where it took place, why, and the persons, vehicles and items met.
 */
class FieldInterview : MNObject, Recyclable<FieldInterview>, Chronological, Searchable {

    /**
     * Map keys for the fields this class adds to the base object's map.
     */
    object Keys {
        const val INTERVIEW_DATE_TIME = "interview_date_time"
        const val LOCATION = "location"
        const val ADDRESS = "address"
        const val DETAILS = "details"
        const val REASON_FOR_STOP = "reason_for_stop"
        const val DESCRIPTION = "description"
        const val RELATED_CASE = "related_case"
        const val PERSONS = "persons"
        const val ITEMS = "items"
        const val VEHICLES = "vehicles"
    }

    /**
     * A text of the interview that an edit screen binds to: a value set through it is marked as
     * changed under [key]. Reading the object from JSON fills [text] without marking anything.
     */
    inner class TextField(private val key: String) : MutableLiveData<String>() {
        var text: String? = null

        /**
         * The value is always read from text, so text set by applyMap is visible to a reader even
         * though no observer was notified.
         */
        override fun getValue(): String? = text

        /**
         * postValue ends in setValue on the main thread, so posted values are marked too;
         * super.setValue must run on the main thread and notifies observers.
         */
        override fun setValue(value: String?) {
            text = value
            setDKP(key)
            super.setValue(value)
        }
    }

    /**
     * Null until a date string is read or the field is set; name, the sort date and the search
     * text all derive from it.
     */
    var interviewDateTime: DateTime? = null
    val location = Location()
    val address = Address()
    val details = FieldInterviewDetails()
    val reasonForStop = TextField(Keys.REASON_FOR_STOP)
    val description = TextField(Keys.DESCRIPTION)
    val relatedCase = TextField(Keys.RELATED_CASE)
    val persons: MutableList<Person> = mutableListOf()
    val items: MutableList<Item> = mutableListOf()
    val vehicles: MutableList<Vehicle> = mutableListOf()

    override val metaModel: BaseMetaModel = FieldInterviewMetaModel.shared

    /**
     * An interview is named by its date and time (the meta model's name key path).
     */
    val name: String? get() = interviewDateTime?.toFormattedDateTimeString()

    constructor() : super()

    /**
     * super(map) reads the base object's fields, then applyMap reads the interview's own.
     */
    constructor(map: Map<String, Any?>) : super(map) {
        applyMap(map)
    }

    /**
     * For the date and the three texts, a missing key or a non-string value leaves the field as it
     * was, e.g. a numeric "description" is ignored.
     */
    private fun applyMap(map: Map<String, Any?>) {
        (map[Keys.INTERVIEW_DATE_TIME] as? String)?.let { interviewDateTime = it.toDateTime() }
        location.applyFrom(map[Keys.LOCATION])
        address.applyFrom(map[Keys.ADDRESS])
        details.applyFrom(map[Keys.DETAILS])
        (map[Keys.REASON_FOR_STOP] as? String)?.let { reasonForStop.text = it }
        (map[Keys.DESCRIPTION] as? String)?.let { description.text = it }
        (map[Keys.RELATED_CASE] as? String)?.let { relatedCase.text = it }
        persons.applyFrom(map[Keys.PERSONS])
        items.applyFrom(map[Keys.ITEMS])
        vehicles.applyFrom(map[Keys.VEHICLES])
    }

    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyMap(json)
    }

    override val sortDate: DateTime? get() = interviewDateTime

    /**
     * Blank parts are dropped before joining with spaces, e.g. no date, reason "speeding",
     * description " " and no related case gives "speeding".
     */
    override val searchableText: String
        get() = listOfNotNull(name, reasonForStop.text, description.text, relatedCase.text)
                .filter { it.isNotBlank() }
                .joinToString(" ")

    /**
     * Returns a new empty interview, not a copy of this one.
     */
    override fun recycle(): FieldInterview = FieldInterview()

    /**
     * Starts from the base class's map and adds this class's keys, writing null for an unset date
     * or text rather than leaving the key out.
     */
    override fun toJSON(): MutableMap<String, Any?> {
        val json = super.toJSON()
        json[Keys.INTERVIEW_DATE_TIME] = interviewDateTime?.toJson()
        json[Keys.LOCATION] = location.toJSON()
        json[Keys.ADDRESS] = address.toJSON()
        json[Keys.DETAILS] = details.toJSON()
        json[Keys.REASON_FOR_STOP] = reasonForStop.text
        json[Keys.DESCRIPTION] = description.text
        json[Keys.RELATED_CASE] = relatedCase.text
        json[Keys.PERSONS] = toJson(persons)
        json[Keys.ITEMS] = toJson(items)
        json[Keys.VEHICLES] = toJson(vehicles)
        return json
    }
}
