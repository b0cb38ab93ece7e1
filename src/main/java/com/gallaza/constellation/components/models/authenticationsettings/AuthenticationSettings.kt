/*
 * Mutable holder for the signed-in user's settings as sent by the server. apply merges a JSON map
 * into the current fields rather than resetting them. toJSON writes every field back, including
 * nulls. Roles accept two JSON shapes and both go into TenantRoles. recycle gives a fresh, empty
 * instance.
 */
package com.gallaza.constellation.components.models.authenticationsettings

import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.extensions.toDateTime
import com.gallaza.constellation.utils.extensions.toJson
import org.joda.time.DateTime

/**
 * What the server tells about the signed-in user: user name and full name, tenant (client code),
 * the data groups the user belongs to, the previous sign-in, the apps the tenant enables and its
 * default app, and the roles with their permissions.
 */
class AuthenticationSettings() : JsonConvertible, Recyclable<AuthenticationSettings> {

    var username: String? = null
    var fullname: String? = null
    var clientcode: String? = null
    var previousLogin: DateTime? = null
    val dataGroups: MutableList<String> = mutableListOf()
    val enabledApps: MutableList<String> = mutableListOf()
    var defaultApp: String? = null
    var roles: TenantRoles? = null

    /**
     * Builds by applying the dictionary onto the empty defaults.
     */
    constructor(dictionary: Map<String, Any?>) : this() {
        apply(dictionary)
    }

    /**
     * Keys that are missing or of the wrong type leave their field unchanged. Roles are read from
     * a map of role to permissions, or from a list of "role_permission" entries.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.USERNAME] as? String)?.let { username = it }
        (json[Keys.FULLNAME] as? String)?.let { fullname = it }
        (json[Keys.CLIENT_CODE] as? String)?.let { clientcode = it }
        (json[Keys.PREVIOUS_LOGIN] as? String)?.toDateTime()?.let { previousLogin = it }
        // The list fields are val, so updateList works on the same list instances that readers
        // already hold.
        MapUtils.updateList(json[Keys.DATA_GROUPS], dataGroups)
        MapUtils.updateList(json[Keys.ENABLED_APPS], enabledApps)
        (json[Keys.DEFAULT_APP] as? String)?.let { defaultApp = it }
        // Roles are replaced as a whole. A null or missing value, or any other type, keeps the
        // current roles.
        when (val rawRoles = json[Keys.ROLES]) {
            is Map<*, *> -> roles = TenantRoles(rawRoles.entries.filter { it.key is String }
                    .associateTo(mutableMapOf<String, Any?>()) { it.key as String to it.value })
            is List<*> -> roles = TenantRoles(rawRoles.filterIsInstance<String>())
        }
    }

    /**
     * Unset fields are written as null values under their keys rather than being left out.
     */
    override fun toJSON(): Map<String, Any?> = hashMapOf(
            Keys.USERNAME to username,
            Keys.FULLNAME to fullname,
            Keys.CLIENT_CODE to clientcode,
            Keys.PREVIOUS_LOGIN to previousLogin?.toJson(),
            Keys.DATA_GROUPS to dataGroups,
            Keys.ENABLED_APPS to enabledApps,
            Keys.DEFAULT_APP to defaultApp,
            Keys.ROLES to roles?.toJSON()
    )

    /**
     * This returns a new empty object; the receiver is left unchanged.
     */
    override fun recycle(): AuthenticationSettings = AuthenticationSettings()

    object Keys {
        const val USERNAME = "username"
        const val FULLNAME = "fullname"
        const val CLIENT_CODE = "clientcode"
        const val PREVIOUS_LOGIN = "previous_login"
        const val DATA_GROUPS = "data_groups"
        const val ENABLED_APPS = "enabled_apps"
        const val DEFAULT_APP = "default_app"
        const val ROLES = "roles"
    }
}
