/*
 * Holds settings that apply across a tenant and converts them to and from string-keyed maps. apply
 * overwrites every field, so a key missing from the map resets that field to an empty list or null
 * instead of keeping its old value. toJSON always writes enabled_apps but writes the other three
 * keys only when they are set. recycle gives a fresh default instance rather than a copy.
 */
package com.gallaza.constellation.components.models

import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible

/**
 * Platform settings that apply to the entire configuration.
 */
data class TenantSettings(
        var enabledApps: List<String> = mutableListOf(),
        var defaultApp: String? = null,
        var theme: String? = null,
        var permissionDefault: String? = null
) : JsonConvertible, Recyclable<TenantSettings> {
    object Keys {
        const val ENABLED_APPS = "enabled_apps"
        const val DEFAULT_APP = "default_app"
        const val THEME = "theme"
        const val PERMISSION_DEFAULT = "permission_default"
        const val NONE = "None"
        const val TENANT = "Tenant"
        const val GROUPS = "Creator's groups"
        const val USER = "User"
    }
    override fun apply(json: Map<String, Any?>) {
        // Non-string entries are dropped, so ["a", 3, "b"] becomes ["a", "b"], and a missing or
        // non-list value gives an empty list.
        enabledApps = (json[Keys.ENABLED_APPS] as? List<*>)?.filterIsInstance(String::class.java) ?: mutableListOf()
        // A value of the wrong type becomes null instead of throwing.
        defaultApp = json[Keys.DEFAULT_APP] as? String
        theme = json[Keys.THEME] as? String
        permissionDefault = json[Keys.PERMISSION_DEFAULT] as? String
    }

    override fun toJSON(): Map<String, Any> {
        return mutableMapOf<String, Any>(
                Keys.ENABLED_APPS to enabledApps
        ).also {
            if (defaultApp != null) {
                // The !! is needed because a mutable property cannot be smart-cast, even though it
                // was null-checked just above.
                it[Keys.DEFAULT_APP] = defaultApp!!
            }
            if (theme != null) {
                it[Keys.THEME] = theme!!
            }
            if (permissionDefault != null) {
                it[Keys.PERMISSION_DEFAULT] = permissionDefault!!
            }
        }
    }

    override fun recycle(): TenantSettings {
        // Unlike ObjectSnippet.recycle, this discards all current values.
        return TenantSettings()
    }
}
