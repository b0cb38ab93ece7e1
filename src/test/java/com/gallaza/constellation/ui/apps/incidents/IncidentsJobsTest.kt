/*
 * Tests the Incidents app against the server and the device store. openSeededIncident seeds one
 * incident, logs in and opens its screen, and saveNewIncident finishes the sheet of a newly
 * created incident and checks both stored copies. Each test edits through sheets, where
 * dismissSheet is what saves. Results are then compared on the server object, the local object and
 * the screen's texts. overview() and details() pull the two nested maps out of a stored object.
 */
package com.gallaza.constellation.ui.apps.incidents

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.NavGraphDirections
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.apps.dismissSheet
import com.gallaza.constellation.ui.apps.editSection
import com.gallaza.constellation.ui.apps.fill
import com.gallaza.constellation.ui.apps.incidents.models.Incident
import com.gallaza.constellation.ui.apps.openApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.io.File

@Config(qualifiers = "w400dp-h3000dp") // tall enough for every section of the incident screen
class IncidentsJobsTest : AppTest() {

    /**
     * The !! makes a missing object fail right here instead of at a later cast.
     */
    private fun overview(o: Map<String, Any?>?) = o!!["overview"] as Map<*, *>
    private fun details(o: Map<String, Any?>?) = o!!["details"] as Map<*, *>

    private fun openSeededIncident() {
        serverCreate("incidents", """{"overview": {"title": "Gate left open", "date": "2024-03-01T08:00:00.000000", "status": "open"},
            "details": {"summary": "North gate", "source": "patrol", "url": "https://example.org/gate", "comments": "Locked again"}}""")
        login()
        openApp("Incidents")
        // The whole list screen is matched: the header, then the row's title and its
        // creator-and-date line, so any extra row or text fails the check.
        assertEquals(listOf("Incidents", "Gate left open", "field.user@acme.example | Mar 1, 2024 8:00 AM"), texts())
        clickRow("Gate left open")
    }

    /** The new incident's sheet gets a title; closing it saves the incident. */
    private fun saveNewIncident(title: String) {
        fill("Title", title)
        dismissSheet()
        val incident = serverObjects("incidents").single()
        assertEquals(title, overview(incident)["title"])
        // Looking the local copy up by the server's id shows that both copies share that id.
        assertEquals(title, overview(localObject(incident["id"] as String))["title"])
        assertTrue(texts().toString(), texts().containsAll(listOf(title, "Overview", "Details")))
    }

    @Test
    fun listAndView() {
        openSeededIncident()
        assertEquals(listOf("Gate left open"), localObjects(CBLView.Incidents).map { overview(it)["title"] })
        // texts() returns the screen's texts from top to bottom, section by section; the tall
        // screen set in @Config is what lets every section down to Annotations appear in this
        // list.
        assertEquals(listOf("Gate left open", "Overview", "Title", "Gate left open", "Date", "Mar 1, 2024 8:00 AM", "Status", "open",
            "Created by", "field.user@acme.example", "Permissions", "2 Users/Groups/Tenants", "Location", "No location set",
            "Details", "Summary", "North gate", "Address", "No location set", "Source", "patrol", "URL", "https://example.org/gate",
            "Comments", "Locked again", "Linked objects", "No items", "Documents", "No documents", "Annotations", "No items"), texts())
    }

    /** A new incident from the list's FAB, saved from its sheet, is listed on going back (the app's second create of it is taken). */
    @Test
    fun createFromList() {
        login()
        openApp("Incidents")
        click(R.id.fab)
        // Status is filled in before the title, so the dismissal inside saveNewIncident saves both
        // fields together.
        fill("Status", "open")
        saveNewIncident("Fence down")
        back()
        // substringBefore(" |") drops the date from the row's second line so the check does not
        // depend on the time of creation; USER is the logged-in user from AppTest.
        assertEquals(listOf("Incidents", "Fence down", USER), texts().map { it.substringBefore(" |") })
        // single() shows there is one incident on the server even though the app creates it twice.
        assertEquals("open", overview(serverObjects("incidents").single())["status"])
    }

    @Test
    fun createFromSharedFile() {
        // Against olderServer() the shared file ends up inside the incident's own documents list,
        // as the last check shows.
        olderServer()
        login()
        val file = File(app.cacheDir, "gate.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        launch(Intent(Intent.ACTION_SEND).setComponent(ComponentName(app, "${app.packageName}.share.incident"))
            .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)))
        awaitUploads() // the file is attached at once
        saveNewIncident("Photo of the gate")
        assertTrue(texts().toString(), "gate.png" in texts())
        val documents = serverObjects("incidents").single()["documents"] as List<*>
        assertEquals("gate.png", (documents.single() as Map<*, *>)["file_name"])
    }

    /** A threat-stream item's "Make incident" saves a prefilled incident and opens it as new. */
    @Test
    fun createFromThreatStreamItem() {
        login()
        openApp("Incidents")
        // The incident is built in code and saved only locally, so the server copy checked below
        // can only have come from the incident screen saving it.
        val incident = Incident().apply { overview.title = "Storm warning"; details.summary = "Gusts"; setDKP("_id") }
        DataMediator.getInstance().saveObjectLocally(incident, incident.serverDKP)
        // Navigates straight to the incident screen with the incident's id, true and its title, in
        // place of the threat-stream item's action.
        androidx.navigation.Navigation.findNavController(activity, R.id.nav_host_fragment)
            .navigate(NavGraphDirections.actionGlobalIncidentFragment(incident.id, true, incident.overview.title))
        follow()
        // Dismissing the opened sheet is what sends the prefilled incident to the server.
        dismissSheet()
        assertTrue(texts().toString(), texts().containsAll(listOf("Storm warning", "Gusts")))
        val saved = serverObjects("incidents").single()
        assertEquals("Storm warning", overview(saved)["title"])
        assertEquals("Gusts", details(saved)["summary"])
    }

    @Test
    fun editOverview() {
        openSeededIncident()
        editSection("Overview")
        fill("Title", "Gate fixed")
        fill("Status", "closed")
        dismissSheet()
        assertTrue(texts().toString(), texts().containsAll(listOf("Gate fixed", "closed")))
        val incident = serverObjects("incidents").single()
        assertEquals("Gate fixed", overview(incident)["title"])
        assertEquals("closed", overview(incident)["status"])
        // A blank title is not saved: the sheet closes and the app goes back to the list
        editSection("Overview")
        fill("Title", "")
        dismissSheet()
        // After the blank title the whole screen is the list again, still showing the earlier
        // title.
        assertEquals(listOf("Incidents", "Gate fixed", "field.user@acme.example | Mar 1, 2024 8:00 AM"), texts())
        assertEquals("Gate fixed", overview(serverObjects("incidents").single())["title"])
    }

    @Test
    fun editDetails() {
        openSeededIncident()
        editSection("Details")
        fill("Summary", "Hinge replaced")
        dismissSheet()
        assertTrue(texts().toString(), "Hinge replaced" in texts())
        val incident = serverObjects("incidents").single()
        assertEquals("Hinge replaced", details(incident)["summary"])
    }
}
