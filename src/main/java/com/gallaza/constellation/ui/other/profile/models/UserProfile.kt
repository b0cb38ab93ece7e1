/*
 * Holds a user profile as nullable fields and converts it both ways between a JSON map and those
 * fields. Data enters through the map constructor or apply, and both go through applyJson, which
 * overwrites a field only when its key holds a value of the right type. toJSON writes every field
 * back under the same keys, nulls included. updateFullName derives fullname and marks it with
 * setDKP, while equals and hashCode cover the base object plus every field.
 */
package com.gallaza.constellation.ui.other.profile.models

import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.authenticationsettings.Group
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.ui.onboarding.PciiSettings
import com.gallaza.constellation.ui.other.profile.metamodels.UserProfileMetaModel
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.applyFromNullable
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import org.joda.time.DateTime

/**
 * The signed-in user's profile, kept in the userprofile collection. The keys of the editable
 * fields are the keys the profile screen's bindings mark as changed.
 */
class UserProfile : MNObject, Recyclable<UserProfile> {

    /**
     * applyJson reads these keys, toJSON writes them, and the profile view model binds to them.
     * Renaming one changes which stored field is read and written.
     */
    object Keys {
        const val USERNAME = "username"
        const val FIRST_NAME = "firstname"
        const val LAST_NAME = "lastname"
        const val FULL_NAME = "fullname"
        const val TITLE = "title"
        const val ORGANIZATION = "organization"
        const val PHONE = "phone"
        const val CLIENT_CODE = "clientcode"
        const val LAST_LOGIN = "last_login"
        const val SEND_DIGEST = "send_digest"
        const val GROUPS = "groups"
        const val PCII_SETTINGS = "pcii_settings"
    }

    var username: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var fullname: String? = null
    var title: String? = null
    var organization: String? = null
    var phone: String? = null
    var clientCode: String? = null
    var lastLogin: DateTime? = null
    var sendDigest: Boolean? = null
    /**
     * The list is filled in place and never replaced, so any reference to it stays valid across
     * applies.
     */
    val groups: MutableList<Group> = mutableListOf()
    var pciiSettings: PciiSettings? = null

    override val metaModel: BaseMetaModel = UserProfileMetaModel.shared
    override val collection = MongoCollection.userprofile

    constructor() : super()

    /**
     * The base constructor receives the map first; the profile fields are then read from the same
     * map.
     */
    constructor(map: Map<String, Any?>) : super(map) {
        applyJson(map)
    }

    /**
     * Keys that are absent or of another type leave the current values as they are.
     */
    private fun applyJson(map: Map<String, Any?>) {
        (map[Keys.USERNAME] as? String)?.let { username = it }
        (map[Keys.FIRST_NAME] as? String)?.let { firstName = it }
        (map[Keys.LAST_NAME] as? String)?.let { lastName = it }
        (map[Keys.FULL_NAME] as? String)?.let { fullname = it }
        (map[Keys.TITLE] as? String)?.let { title = it }
        (map[Keys.ORGANIZATION] as? String)?.let { organization = it }
        (map[Keys.PHONE] as? String)?.let { phone = it }
        (map[Keys.CLIENT_CODE] as? String)?.let { clientCode = it }
        (map[Keys.LAST_LOGIN] as? String)?.toDateTime()?.let { lastLogin = it }
        (map[Keys.SEND_DIGEST] as? Boolean)?.let { sendDigest = it }
        // A missing or non-list value leaves the current groups. A list replaces them, and entries
        // that cannot be read as a Group are dropped.
        groups.applyFrom(map[Keys.GROUPS])
        // Existing settings are updated in place, and a new PciiSettings is made only when there
        // are none yet. A key that is present but holds null leaves the settings unchanged.
        map[Keys.PCII_SETTINGS]?.let { pciiSettings = pciiSettings.applyFromNullable(it, PciiSettings()) }
    }

    /**
     * The base fields are applied first, then the profile fields from the same map.
     */
    override fun apply(json: Map<String, Any?>) {
        super.apply(json)
        applyJson(json)
    }

    /** The first and last names joined by a space; blank when neither is set. */
    fun makeFullName(): String = listOfNotNull(firstName, lastName).joinToString(" ").trim()

    /** Keeps the full name in step with the first and last names. */
    fun updateFullName() {
        // Example: first name "Ada" with no last name gives "Ada", and neither name gives an empty
        // string rather than null. setDKP marks the full name as changed, so it is saved along
        // with the edited name fields.
        fullname = makeFullName()
        setDKP(Keys.FULL_NAME)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserProfile) return false
        // Two profiles with the same fields but different base data are not equal.
        if (!super.equals(other)) return false

        if (username != other.username) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (fullname != other.fullname) return false
        if (title != other.title) return false
        if (organization != other.organization) return false
        if (phone != other.phone) return false
        if (clientCode != other.clientCode) return false
        if (lastLogin != other.lastLogin) return false
        if (sendDigest != other.sendDigest) return false
        // Groups are compared as lists, so the same groups in a different order make profiles
        // unequal.
        if (groups != other.groups) return false
        if (pciiSettings != other.pciiSettings) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal profiles hash alike; a null field adds 0.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (fullname?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (organization?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (clientCode?.hashCode() ?: 0)
        result = 31 * result + (lastLogin?.hashCode() ?: 0)
        result = 31 * result + (sendDigest?.hashCode() ?: 0)
        result = 31 * result + groups.hashCode()
        result = 31 * result + (pciiSettings?.hashCode() ?: 0)
        return result
    }

    /**
     * Unset fields are written as explicit nulls rather than left out, and the groups become a
     * list of maps.
     */
    override fun toJSON(): MutableMap<String, Any?> {
        val map = super.toJSON()
        map[Keys.USERNAME] = username
        map[Keys.FIRST_NAME] = firstName
        map[Keys.LAST_NAME] = lastName
        map[Keys.FULL_NAME] = fullname
        map[Keys.TITLE] = title
        map[Keys.ORGANIZATION] = organization
        map[Keys.PHONE] = phone
        map[Keys.CLIENT_CODE] = clientCode
        map[Keys.LAST_LOGIN] = lastLogin?.toJson()
        map[Keys.SEND_DIGEST] = sendDigest
        map[Keys.GROUPS] = groups.map { it.toJSON() }
        map[Keys.PCII_SETTINGS] = pciiSettings?.toJSON()
        return map
    }

    /**
     * Returns a new empty profile and copies nothing from this one; templates use it to get a
     * fresh object to fill.
     */
    override fun recycle(): UserProfile {
        return UserProfile()
    }
}
