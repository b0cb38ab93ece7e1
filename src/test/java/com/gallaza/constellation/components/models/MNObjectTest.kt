/*
 * Checks how a UserSettings object tracks dirty key paths and turns them into update maps, and how
 * apply reads a raw map back into the object. Paths are added with setDKP and dropped with
 * removeDKP; serverDKP and cblDKP are two views of the same set, one keeping full paths and one
 * cut for the local database. serverUpdates and cblUpdates read their values from the object's
 * current fields at those paths.
 */
package com.gallaza.constellation.components.models

import com.gallaza.constellation.components.models.authenticationsettings.User
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.models.usersettings.UserSettings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MNObjectTest {

    /**
     * The server keeps the full dirty path, the local database the path cut at the first array
     * index; a path covers only itself and its children ("map" covers "map.layers", not "maps"),
     * and a parent replaces its children.
     */
    @Test
    fun dirtyKeyPaths() {
        val settings = UserSettings()
        settings.setDKP("users.1.fullname")
        // Already covered by users.1.fullname, so the set does not change.
        settings.setDKP("users.1.fullname.first")
        settings.setDKP("usersX")
        // The parts are joined with dots, giving map.layers; map.layer is not a child of it, so
        // both stay.
        settings.setDKP("map", "layers")
        settings.setDKP("map.layer")
        assertEquals(setOf("users.1.fullname", "usersX", "map.layers", "map.layer"), settings.serverDKP)
        // The local paths stop before the first numeric segment, so users.1.fullname becomes
        // users.
        assertEquals(setOf("users", "usersX", "map.layers", "map.layer"), settings.cblDKP)

        // map covers both map.layers and map.layer, so it replaces them on both sides.
        settings.setDKP("map")
        settings.removeDKP("usersX")
        assertEquals(setOf("users.1.fullname", "map"), settings.serverDKP)
        assertEquals(setOf("users", "map"), settings.cblDKP)
    }

    /** The updates hold the values of the dirty paths: the server's reach into the array, the local one takes it whole. */
    @Test
    fun updatesFollowDirtyKeyPaths() {
        val settings = UserSettings()
        settings.users += listOf(User("ana@acme.example", "Ana"), User("sam@acme.example", "Sam"))
        settings.setDKP("users.1.fullname")
        // Keyed by the full path, the server update holds only the name of the user at index 1.
        assertEquals(mapOf("users.1.fullname" to "Sam"), settings.serverUpdates)
        // The local update carries the whole users list, each user as a map of its fields.
        assertEquals(listOf("Ana", "Sam"), (settings.cblUpdates["users"] as List<*>).map { (it as Map<*, *>)["fullname"] })
    }

    /** "id" wins over "_id", a map without an id or security keeps the current ones, dirty paths are read in. */
    @Test
    fun applyReadsIdSecurityAndDirtyPaths() {
        val settings = UserSettings().apply { security = Security(tenant = "acme") }
        settings.apply(mapOf("_id" to "b", "id" to "a", "mn_server_dkp" to listOf("map"), "enabled_apps" to listOf("asset")))
        assertEquals(listOf("a", "acme", setOf("map"), listOf("asset")), listOf(settings.id, settings.security?.tenant, settings.serverDKP, settings.enabledApps))

        // With no id key, _id is used; a security value that is not a map leaves the current
        // tenant in place.
        settings.apply(mapOf("_id" to "b"))
        settings.apply(mapOf("security" to "none"))
        assertEquals(listOf("b", "acme"), listOf(settings.id, settings.security?.tenant))

        val unsecured = UserSettings().apply { security = null }
        // With no current security, a security map builds a new one from its keys.
        unsecured.apply(mapOf("security" to mapOf("tenant" to "acme", "readers" to listOf("acme"))))
        assertEquals(listOf("acme"), unsecured.security?.readers)
    }
}
