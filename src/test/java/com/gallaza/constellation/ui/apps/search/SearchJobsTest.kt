package com.gallaza.constellation.ui.apps.search

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.ui.apps.serverSettings
import com.gallaza.constellation.ui.apps.typeInRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Search, timeline and threat streams (issue 17). */
@Config(qualifiers = "h2000dp")
class SearchJobsTest : AppTest() {

    /** An event on the server, dated by its start. */
    private fun putEvent(id: String, name: String, start: String, tag: String) = server.add("events", mapOf(
        "id" to id, "overview" to mapOf("name" to name, "type" to "exercise", "start_date" to start, "tag" to listOf(tag)),
        "location" to mapOf("longlat" to listOf(-122.42, 37.77)),
        "security" to mapOf("tenant" to "acme", "createddate" to start, "readers" to listOf("acme"), "writers" to listOf("acme"))))

    @Before
    fun data() {
        // The user shows these apps in the drawer
        serverSettings()["enabled_apps"] = listOf("asset", "event", "incident", "threatstream", "timeline", "search")
        putEvent("5f1a0000000000000000e001", "Flood drill", "2024-03-05T10:00:00.000000", "water")
        putEvent("5f1a0000000000000000e002", "Fire drill", "2024-04-05T10:00:00.000000", "fire")
        server.add("filters", mapOf("id" to FILTER, "name" to "Traffic", "phrase" to listOf("closure"),
            "source" to "stream", "starred" to false, "tag" to listOf<String>(),
            "security" to mapOf("tenant" to "acme", "readers" to listOf("acme"), "writers" to listOf("acme"))))
    }

    private fun search(text: String) {
        fun find(view: View): SearchView? = view as? SearchView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(view(R.id.toolbar))!!.setQuery(text, false)
        idle()
    }

    @Test
    fun searchAcrossAppsByText() {
        login()
        openFromDrawer("Search")
        assertTrue(texts().containsAll(listOf("Fire drill", "Flood drill", "North pump station")))
        search("flood")
        assertTrue("Flood drill" in texts())
        assertFalse("Fire drill" in texts() || "North pump station" in texts())
        // No text: every dated object again
        search("")
        assertTrue(texts().containsAll(listOf("Fire drill", "Flood drill", "North pump station")))
    }

    @Test
    fun timelineInDateOrder() {
        login()
        openFromDrawer("Timeline")
        val texts = texts()
        assertTrue(texts.indexOf("Fire drill") in 0 until texts.indexOf("Flood drill"))
    }

    @Test
    fun streamShowsItemsOfItsTerms() {
        login()
        openFromDrawer("Threat Streams")
        assertTrue("Traffic" in texts())
        clickRow("Traffic")
        // The stub server chose the items by the filter's phrase
        assertTrue("Road closure on Main St" in texts())
        assertFalse("Storm warning" in texts())
    }

    @Test
    fun itemBecomesIncident() {
        login()
        openFromDrawer("Threat Streams")
        clickRow("Traffic")
        clickRow("Road closure on Main St")
        clickText("Make incident")
        assertTrue("Road closure on Main St" in texts())
        back()
        @Suppress("UNCHECKED_CAST")
        val local = localObjects(CBLView.Incidents).single()["overview"] as Map<String, Any?>
        assertEquals(listOf("Road closure on Main St", "Threat stream"), listOf(local["title"], local["type"]))
        @Suppress("UNCHECKED_CAST")
        val sent = serverObjects("incidents").single()
        assertEquals("Road closure on Main St", (sent["overview"] as Map<String, Any?>)["title"])
        assertEquals("Main St is closed between 1st and 3rd for repairs", (sent["details"] as Map<String, Any?>)["summary"])
    }

    @Test
    fun createFilter() {
        login()
        openFromDrawer("Threat Streams")
        click(R.id.fab)
        typeInRow("Name", "Storms")
        back()
        assertTrue(serverObjects("filters").any { it["name"] == "Storms" })
    }

    companion object {
        const val FILTER = "5f1a0000000000000000f001"
    }
}
