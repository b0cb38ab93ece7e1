/*
 * Tracks a tenant's role permissions as an administrator flag plus a map from area name to
 * Permissions. Instances are built from a nested JSON-style map, from a flat list of
 * underscore-separated permission strings, or directly, and toJSON writes them back in the nested
 * shape the JSON constructor reads.
 */
package com.gallaza.constellation.components.models.authenticationsettings

import com.gallaza.constellation.components.interfaces.JSONEncodable

/**
 * Holds Role Permissions by Tenant.
 */
data class TenantRoles(private var administrator: Boolean = false,
                       val permissions: MutableMap<String, Permissions> = mutableMapOf()
) : JSONEncodable {

    /**
     * Arguments are evaluated left to right, so parseAdministrator removes the administrator key
     * from the caller's map before parsePermissions reads the remaining entries as areas.
     */
    constructor(json: MutableMap<String, Any?>): this(
            parseAdministrator(json),
            parsePermissions(json)
    )

    /**
     * Each string splits on underscores into area and permission: for ["administrator",
     * "assessment_read"] the flag becomes true and the assessment entry gets read = true. Strings
     * without an underscore, other than administrator, are ignored, as is any part after the
     * second.
     */
    constructor(permissionsList: List<String>): this() {
        permissionsList.forEach {
            val values = it.split("_")
            val primaryValue = values[0]
            if (primaryValue == Keys.ADMINISTRATOR) {
                administrator = true
            } else if (values.size > 1) {
                val secondaryValue = values[1]
                // Earlier flags for the area are carried over through toJSON, so repeated strings
                // for one area accumulate.
                val rolePermissions = (permissions[primaryValue] ?: Permissions()).toJSON().toMutableMap()
                rolePermissions[secondaryValue] = true
                permissions[primaryValue] = Permissions(rolePermissions)
            }
        }
    }

    companion object {

        private fun parseAdministrator(json: MutableMap<String, Any?>): Boolean {
            // A missing or non-Boolean value gives false.
            return json.remove(Keys.ADMINISTRATOR) as? Boolean ?: false
        }

        private fun parsePermissions(json: MutableMap<String, Any?>): MutableMap<String, Permissions> {
            // Values that are not maps with only String keys are dropped rather than failing the
            // parse.
            return json.mapValues {
                if (it.value is Map<*, *>) {
                    val rolePermissions = it.value as Map<*, *>
                    if (rolePermissions.keys.all { key -> key is String }) {
                        Permissions(rolePermissions as Map<String, Any?>)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }.filterValues { it != null }.toMutableMap() as MutableMap<String, Permissions>
        }

    }

    object Keys {
        const val ADMINISTRATOR = "administrator"
        const val ASSESSMENT = "assessment"
        const val THREATSTREAM = "threatstream"
        const val FIELD_INTERVIEW = "fieldinterview"
        const val FIELD_REPORT = "fieldreport"
        const val SEARCH = "search"
        const val MODEL = "model"
        const val EVENT = "event"
        const val INCIDENT = "incident"
        const val ASSET = "asset"
        const val DASHBOARD = "dashboard"
        const val MAP = "map"
        const val TIMELINE = "timeline"
        const val FUSION = "fusion"
    }

    override fun toJSON(): Map<String, Any?> {
        val temp = hashMapOf<String, Any?>(
                Keys.ADMINISTRATOR to administrator
        )
        permissions.forEach {
            temp[it.key] = it.value.toJSON()
        }
        return temp
    }

}
