/*
 * Checks the dotted key-path helpers under Robolectric, with a plain Application rather than the
 * app's own.
 */
package com.gallaza.constellation.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class KeyPathsTest {

    /** A path covers itself and its child paths only: "overview" covers "overview.name" and "overview.*", not "overviews". */
    @Test
    fun parentPathsCoverOnlyChildPaths() {
        val fields = mutableSetOf("overview", "overview.name", "overview.*", "overviews", "details.tag")
        // sanitizeKeyPaths drops paths that a shorter one covers: "overview.name" and "overview.*"
        // go, while "overviews" stays because no dot follows "overview" in it.
        fields.sanitizeKeyPaths()
        assertEquals(setOf("overview", "overviews", "details.tag"), fields)

        val keys: KeySet = mutableSetOf("prop1.attr", "prop10")
        // Adding "prop1" removes "prop1.attr" but not "prop10"; "prop1.x" is then left out as
        // already covered.
        keys.addKeyPath("prop1")
        keys.addKeyPath("prop1.x")
        assertEquals(setOf("prop1", "prop10"), keys)
    }

    /** Paths join the non-empty parts with dots, read through lists by index, and write into maps (forced: built on the way). */
    @Test
    fun pathsReadAndWriteNestedMaps() {
        // Null and empty parts are skipped, so no double dots appear.
        assertEquals("overview.date", makeKeyPath("overview", null, "", "date"))

        val json = mutableMapOf<String, Any?>("overview" to mutableMapOf<String, Any?>("tag" to listOf(mapOf("name" to "water"))))
        assertEquals("water", MapUtils.getValueForKeyPath("overview.tag.0.name", json))
        assertNull(MapUtils.getValueForKeyPath("overview.tag.first", json))

        MapUtils.setValueForKeyPath("details.hazard_class", "3", json)
        // The plain setter builds no missing maps, so "details" stays absent until the forced
        // setter creates it.
        assertNull(json["details"])
        MapUtils.forceSetValueForKeyPath("details.hazard_class", "3", json)
        MapUtils.setValueForKeyPath("overview.name", "North", json)
        // keyPaths stops at the list under overview.tag instead of reading into its elements.
        assertEquals(setOf("overview.tag", "overview.name", "details.hazard_class"), json.keyPaths)
        assertEquals(listOf("3", "North"), listOf(MapUtils.getValueForKeyPath("details.hazard_class", json), MapUtils.getValueForKeyPath("overview.name", json)))
    }
}
