/*
 * Mirrors a JSON-shaped map in both directions. apply reads each section stored under its Keys
 * name into the matching field, and toJSON writes every field back under the same name, on top of
 * what the MNObject base produces. The nested settings objects, groups and the users list are val,
 * created once and updated in place through applyFrom, so references to them held elsewhere stay
 * valid across applies. enabledApps and defaultApp are the only fields that get reassigned.
 * recycle hands out a fresh, empty instance rather than clearing this one.
 */
package com.gallaza.constellation.components.models.usersettings

import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.TenantSettings
import com.gallaza.constellation.components.models.authenticationsettings.Group
import com.gallaza.constellation.components.models.authenticationsettings.Groups
import com.gallaza.constellation.components.models.authenticationsettings.User
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.implementations.UserSettingsMetaModel
import com.gallaza.constellation.ui.apps.map.models.MapSettings
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamSettings
import com.gallaza.constellation.utils.applyFrom

/**
 * The signed-in user's settings: map and threat stream settings, the apps shown and the default
 * app, kept on the server; plus the user's groups, the tenant's users and the tenant settings,
 * which are fetched separately and kept only in the local copy.
 */
class UserSettings : MNObject(), Recyclable<UserSettings> {

    /**
     * Never replaced: apply writes into this same object, so the field is never null and never
     * changes identity.
     */
    val mapSettings = MapSettings()
    val threatStreamSettings = ThreatStreamSettings()
    val tenantSettings = TenantSettings()
    val groups = Groups()
    val users: MutableList<User> = mutableListOf()
    /**
     * apply swaps in a new list holding only the String entries of the incoming list and drops any
     * other element; a missing or non-list value keeps the current list, so callers should read
     * the field again after an apply.
     */
    var enabledApps: MutableList<String> = mutableListOf()
    /**
     * apply only sets it from a String, so a null or missing default_app in the map never clears a
     * value already set.
     */
    var defaultApp: String? = null

    /**
     * The groups the signed-in user belongs to.
     */
    val usersGroups: List<Group>
        get() = groups.groups

    override val metaModel: BaseMetaModel
        get() = UserSettingsMetaModel.shared

    /**
     * Sections present in the map are applied into the existing objects; lists present replace
     * the current ones. Missing keys leave their field unchanged.
     */
    override fun apply(json: Map<String, Any?>) {
        // The base class applies its own fields first; each section below then reads only its own
        // key.
        super.apply(json)
        mapSettings.applyFrom(json[Keys.MAP])
        threatStreamSettings.applyFrom(json[Keys.THREAT_STREAM])
        tenantSettings.applyFrom(json[Keys.TENANT_SETTINGS])
        groups.applyFrom(json[Keys.GROUPS])
        users.applyFrom(json[Keys.USERS])
        (json[Keys.ENABLED_APPS] as? List<*>)?.let { enabledApps = it.filterIsInstance<String>().toMutableList() }
        (json[Keys.DEFAULT_APP] as? String)?.let { defaultApp = it }
    }

    /**
     * Every key is always written, even when the value is empty or null, on top of the map the
     * base class returns.
     */
    override fun toJSON(): MutableMap<String, Any?> = super.toJSON().apply {
        this[Keys.MAP] = mapSettings.toJSON()
        this[Keys.THREAT_STREAM] = threatStreamSettings.toJSON()
        this[Keys.TENANT_SETTINGS] = tenantSettings.toJSON()
        this[Keys.GROUPS] = groups.toJSON()
        this[Keys.USERS] = users.map { it.toJSON() }
        // The live list goes into the map, not a copy, so changing the map's list also changes
        // enabledApps.
        this[Keys.ENABLED_APPS] = enabledApps
        this[Keys.DEFAULT_APP] = defaultApp
    }

    /**
     * Returns a new empty instance; this one is left as it is.
     */
    override fun recycle(): UserSettings = UserSettings()

    object Keys {
        const val MAP = "map"
        const val THREAT_STREAM = "threatstream"
        const val TENANT_SETTINGS = "tenant_settings"
        const val GROUPS = "groups"
        const val USERS = "users"
        const val ENABLED_APPS = "enabled_apps"
        const val DEFAULT_APP = "default_app"
    }
}
