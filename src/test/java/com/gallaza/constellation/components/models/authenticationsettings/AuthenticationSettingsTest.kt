/*
 * Builds AuthenticationSettings from the two shapes the roles value can take and checks that both
 * give the same per-app get and put flags.
 */
package com.gallaza.constellation.components.models.authenticationsettings

import org.junit.Assert.assertEquals
import org.junit.Test

class AuthenticationSettingsTest {

    /** Roles come as a map of role to flags or as "role_permission" strings; both give the same permissions. */
    @Test
    fun rolesGivePermissions() {
        // Only true counts as a flag: put given as the string yes stays false, and administrator
        // set to false adds no app.
        val fromMap = AuthenticationSettings(mapOf("roles" to mapOf(
                "administrator" to false, "asset" to mapOf("get" to true, "put" to true), "map" to mapOf("get" to true, "put" to "yes"))))
        // search has no permission part and adds no entry, which is why the keys are only asset
        // and map.
        val fromList = AuthenticationSettings(mapOf("roles" to listOf("asset_get", "asset_put", "map_get", "search")))
        for (roles in listOf(fromMap.roles!!, fromList.roles!!)) {
            assertEquals(setOf("asset", "map"), roles.permissions.keys)
            assertEquals(listOf(true, true), listOf(roles.permissions["asset"]!!.isGet, roles.permissions["asset"]!!.isPut))
            assertEquals(listOf(true, false), listOf(roles.permissions["map"]!!.isGet, roles.permissions["map"]!!.isPut))
        }
    }
}
