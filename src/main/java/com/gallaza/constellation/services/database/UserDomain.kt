/*
 * Holds one user's domain state and converts it to and from string-keyed maps. apply fills the
 * fields from a map and needs a non-blank username. toJSON writes the fields back under the same
 * Keys. emptyCollectionNames compares the remote model list with the recorded collection update
 * times and the role permissions. update copies a subset of fields from another instance.
 */
package com.gallaza.constellation.services.database

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.authenticationsettings.AuthenticationSettings
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.RemoteModelType
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import dev.percula.ktx.filterNotNullValues
import dev.percula.ktx.replaceWith
import java.io.IOException
import org.joda.time.DateTime

data class UserDomain(

    var username: String = "",

    var userSettingsId: String? = null,

    var userProfileId: String? = null,

    var hostName: String? = null,

    val authenticationSettings: AuthenticationSettings = AuthenticationSettings(),

    val lastCollectionUpdates: MutableMap<String, DateTime> = mutableMapOf(),

    var isDatabaseInitialized: Boolean = false

): JSONEncodable, JsonDecodable, Recyclable<UserDomain> {

    /**
     * Both apply and toJSON use these keys, so changing a value changes the map format that is
     * read and written.
     */
    object Keys {

        const val USERNAME = "username"

        const val USER_SETTINGS_ID = "userSettingsId"

        const val USER_PROFILE_ID = "userProfileId"

        const val HOSTNAME = "hostName"

        const val AUTHENTICATION_SETTINGS = "authenticationSettings"

        const val LAST_COLLECTION_UPDATES = "lastCollectionUpdates"

        const val DATABASE_INITIALIZED = "isDatabaseInitialized"
    }

    @Throws(IOException::class)
    override fun apply(json: Map<String, *>) {
        // The throw happens before any field is assigned, so a map with a missing, non-string or
        // blank username leaves this object unchanged.
        username = (json[Keys.USERNAME] as? String).let {
            if (it.isNullOrBlank()) {
                throw IOException("Username is required for UserDomain")
            }
            else {
                return@let it
            }
        }
        // These three are set to null when absent or not strings, while the flag below keeps its
        // old value unless a Boolean is present.
        hostName = json[Keys.HOSTNAME] as? String
        userSettingsId = json[Keys.USER_SETTINGS_ID] as? String
        userProfileId = json[Keys.USER_PROFILE_ID] as? String
        (json[Keys.DATABASE_INITIALIZED] as? Boolean)?.let {
            isDatabaseInitialized = it
        }
        authenticationSettings.applyFrom(json[Keys.AUTHENTICATION_SETTINGS])
        // If the key is missing or fails the check below, the current entries stay. Otherwise each
        // string is converted with toDateTime, entries that come out null are dropped, and the
        // result goes to replaceWith.
        json[Keys.LAST_COLLECTION_UPDATES]?.let {
            // Only accept a map whose keys and values are all strings
            (it as? Map<*, *>)?.let { map ->
                if (map.keys.all { key -> key is String } && map.values.all { value -> value is String }) map as? Map<String, String> else null
            }?.mapValues { (_, value) ->
                value.toDateTime()
            }?.filterNotNullValues()?.let { map ->
                lastCollectionUpdates.replaceWith(map)
            }
        }
    }

    /**
     * Dates are converted with toJson and authentication settings are nested as their own map.
     */
    override fun toJSON(): Map<String, Any?> {
        return hashMapOf<String, Any?>(
            Keys.USERNAME to username,
            Keys.HOSTNAME to hostName,
            Keys.USER_SETTINGS_ID to userSettingsId,
            Keys.USER_PROFILE_ID to userProfileId,
            Keys.AUTHENTICATION_SETTINGS to authenticationSettings.toJSON(),
            Keys.DATABASE_INITIALIZED to isDatabaseInitialized,
            Keys.LAST_COLLECTION_UPDATES to lastCollectionUpdates.mapValues { (_, value) ->
                value.toJson()
            }
        )
    }

    /**
     * Keeps the remote models whose view string has no entry in lastCollectionUpdates. With no
     * permissions, all of those are returned. Otherwise a model with no permission group stays,
     * and one with a group stays only if that group's isGet is true. A group missing from
     * permissions counts as false.
     */
    val emptyCollectionNames: List<BaseMetaModel>
        get() {
            val remoteModels = RemoteModelType.remoteModels
            val emptyCollections = remoteModels.filter { !lastCollectionUpdates.keys.contains(it.view.toString()) }
            val permissions = authenticationSettings.roles?.permissions
            return if (permissions == null) {
                emptyCollections
            }
            else {
                emptyCollections.filter { it.permissionGroup?.let { pg ->
                    permissions[pg]?.isGet ?: false
                } ?: true }
            }
        }

    /**
     * Only the host name and authentication settings are taken; username, ids, update times and
     * the flag stay as they are.
     */
    fun update(userDomain: UserDomain) {
        hostName = userDomain.hostName
        authenticationSettings.applyFrom(userDomain.authenticationSettings)
    }

    /**
     * Returns a new default instance and leaves this one untouched.
     */
    override fun recycle() = UserDomain()
}
