package com.gallaza.constellation.ui.apps.search

import androidx.appcompat.widget.SearchView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.gallaza.constellation.ui.apps.serverSettings
import org.robolectric.annotation.Config

/** Search, timeline and threat streams (issue 17). */
@Config(qualifiers = "h2000dp")
class SearchJobsTest : AppTest() {

    /** An event on the server, dated by its start. */
    private fun putEvent(id: String, name: String, start: String, tag: String) = server.add("events", mapOf(
        "id" to id, "overview" to mapOf("name" to name, "type" to "exercise", "start_date" to start, "tag" to listOf(tag)),
        "location" to mapOf("longlat" to listOf(-122.42, 37.77)),
        "security" to mapOf("tenant" to "acme", "createddate" to start, "readers" to listOf("acme"), "writers" to listOf("acme"))))

    @Test
    fun explore() {
        serverSettings()["enabled_apps"] = listOf("asset", "event", "threatstream", "timeline", "search")
        putEvent("5f1a0000000000000000e001", "Flood drill", "2024-03-05T10:00:00.000000", "water")
        putEvent("5f1a0000000000000000e002", "Fire drill", "2024-04-05T10:00:00.000000", "fire")
        server.add("filters", mapOf("id" to "5f1a0000000000000000f001", "name" to "Traffic", "phrase" to listOf("closure"),
            "source" to "stream", "starred" to false, "tag" to listOf<String>(),
            "security" to mapOf("tenant" to "acme", "readers" to listOf("acme"), "writers" to listOf("acme"))))
        login()
        openFromDrawer("Search")
        println(texts())
        println("LOCAL " + localObjects(com.gallaza.constellation.components.enumerations.CBLView.Events))
        openFromDrawer("Timeline")
        println(texts())
        openFromDrawer("Threat Streams")
        idle(500)
        println(texts())
        clickRow("Traffic")
        idle(500)
        println(texts())
    }
}
