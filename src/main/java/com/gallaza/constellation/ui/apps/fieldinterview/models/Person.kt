/*
 * Describes one person from a field interview and converts it to and from a map. apply overwrites
 * only the fields present with the right type, and toJSON writes every field, nulls included.
 * Documents, dynamic data and its meta data sit beside the fixed fields. As a data class, its
 * equality and hash code cover every constructor property, lists included, so both change as the
 * person is edited.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.models

import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Documents
import com.gallaza.constellation.components.models.embeddedmnobjects.MetaData
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.ui.other.contact.models.Contact
import com.gallaza.constellation.ui.other.documents.models.Document
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import com.gallaza.constellation.utils.makeKeyPath
import com.gallaza.constellation.utils.toJson
import org.joda.time.DateTime

/**
 * A person met in a field interview, kept in the interview's "persons" list.
 */
data class Person(
    val contact: Contact = Contact(),
    val aliases: MutableList<String> = mutableListOf(),
    val marks: MutableList<String> = mutableListOf(),
    var gender: Gender? = null,
    var birthdate: DateTime? = null,
    var birthdateGuess: Boolean = false,
    /** Height in inches. */
    var height: Int? = null,
    var heightGuess: Boolean = false,
    /** Weight in pounds. */
    var weight: Int? = null,
    var weightGuess: Boolean = false,
    var race: String? = null,
    var notes: String? = null,
    var driversLicenseNumber: String? = null,
    var driversLicenseState: String? = null,
    override val documents: MutableList<Document> = mutableListOf(),
    val dynamicData: MutableMap<String, Any> = mutableMapOf(),
    val dynamicMetaData: MetaData = MetaData()
) : JsonConvertible, Recyclable<Person>, Documents {

    /**
     * Built from the "persons" key alone; it is the key path this object reports through the
     * Documents interface.
     */
    override val documentsKeyPath: String = makeKeyPath("persons")

    /**
     * Map keys; "_meta_data" holds dynamicMetaData and "dynamic_data" holds dynamicData.
     */
    object Keys {
        const val CONTACT = "contact"
        const val ALIASES = "aliases"
        const val MARKS = "marks"
        const val GENDER = "gender"
        const val BIRTHDATE = "birthdate"
        const val BIRTHDATE_GUESS = "birthdate_guess"
        const val HEIGHT = "height"
        const val HEIGHT_GUESS = "height_guess"
        const val WEIGHT = "weight"
        const val WEIGHT_GUESS = "weight_guess"
        const val RACE = "race"
        const val NOTES = "notes"
        const val DRIVERS_LICENSE_NUMBER = "drivers_license_number"
        const val DRIVERS_LICENSE_STATE = "drivers_license_state"
        const val DOCUMENTS = "documents"
        const val META_DATA = "_meta_data"
        const val DYNAMIC_DATA = "dynamic_data"
    }

    /**
     * Missing or mistyped values leave the current ones.
     */
    override fun apply(json: Map<String, Any?>) {
        // Contact, aliases and marks are handed to applyFrom first; the scalar lines after them
        // each check the type before assigning.
        contact.applyFrom(json[Keys.CONTACT])
        aliases.applyFrom(json[Keys.ALIASES])
        // Gender must match a constant name exactly, so "MALE" sets it while "male" or an unknown
        // name leaves it; height and weight accept any number and truncate it, e.g. 70.9 becomes
        // 70.
        marks.applyFrom(json[Keys.MARKS])
        (json[Keys.GENDER] as? String)?.let { value -> Gender.values().firstOrNull { it.name == value }?.let { gender = it } }
        (json[Keys.BIRTHDATE] as? String)?.let { birthdate = it.toDateTime() }
        (json[Keys.BIRTHDATE_GUESS] as? Boolean)?.let { birthdateGuess = it }
        (json[Keys.HEIGHT] as? Number)?.let { height = it.toInt() }
        (json[Keys.HEIGHT_GUESS] as? Boolean)?.let { heightGuess = it }
        (json[Keys.WEIGHT] as? Number)?.let { weight = it.toInt() }
        (json[Keys.WEIGHT_GUESS] as? Boolean)?.let { weightGuess = it }
        (json[Keys.RACE] as? String)?.let { race = it }
        (json[Keys.NOTES] as? String)?.let { notes = it }
        (json[Keys.DRIVERS_LICENSE_NUMBER] as? String)?.let { driversLicenseNumber = it }
        (json[Keys.DRIVERS_LICENSE_STATE] as? String)?.let { driversLicenseState = it }
        // The map-backed parts are read last: documents, then dynamic data, then its meta data.
        documents.applyFrom(json[Keys.DOCUMENTS])
        dynamicData.applyFrom(json[Keys.DYNAMIC_DATA])
        dynamicMetaData.applyFrom(json[Keys.META_DATA])
    }

    /**
     * Every key is written, unset ones as null; aliases, marks and dynamicData go in as these same
     * list and map objects, so changing them in the returned map changes this person.
     */
    override fun toJSON(): MutableMap<String, Any?> = mutableMapOf(
        Keys.CONTACT to contact.toJSON(),
        Keys.ALIASES to aliases,
        Keys.MARKS to marks,
        Keys.GENDER to gender?.name,
        Keys.BIRTHDATE to birthdate?.toJson(),
        Keys.BIRTHDATE_GUESS to birthdateGuess,
        Keys.HEIGHT to height,
        Keys.HEIGHT_GUESS to heightGuess,
        Keys.WEIGHT to weight,
        Keys.WEIGHT_GUESS to weightGuess,
        Keys.RACE to race,
        Keys.NOTES to notes,
        Keys.DRIVERS_LICENSE_NUMBER to driversLicenseNumber,
        Keys.DRIVERS_LICENSE_STATE to driversLicenseState,
        Keys.DOCUMENTS to toJson(documents),
        Keys.DYNAMIC_DATA to dynamicData,
        Keys.META_DATA to dynamicMetaData.toJSON()
    )

    /**
     * A fresh empty person, not a copy.
     */
    override fun recycle(): Person = Person()
}
