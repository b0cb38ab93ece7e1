/*
 * Tests the events mini-app from login: listing by date, creating from a template, viewing a
 * seeded event, and editing its overview, tags, permissions, details and contacts. Each test seeds
 * the stub server with serverCreate before login, then drives the UI with the package's helpers.
 * It compares what is shown with the event stored on the server and, where read, on the device. In
 * these tests, leaving an editor with back is what saves it.
 */
package com.gallaza.constellation.ui.apps.events

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.ui.apps.addEditAndDeleteContacts
import com.gallaza.constellation.ui.apps.clickRightIcon
import com.gallaza.constellation.ui.apps.dismissSheet
import com.gallaza.constellation.ui.apps.editSection
import com.gallaza.constellation.ui.apps.fill
import com.gallaza.constellation.ui.apps.openApp
import com.gallaza.constellation.ui.apps.pickDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h3000dp") // tall enough for every section of the event screen
class EventsJobsTest : AppTest() {

    /**
     * Read an event's overview or details map; the !! and casts fail the test when the object or
     * the map is missing.
     */
    private fun overview(o: Map<String, Any?>?) = o!!["overview"] as Map<*, *>
    private fun details(o: Map<String, Any?>?) = o!!["details"] as Map<*, *>

    /**
     * Seeds one meeting on the server, then logs in and opens it from the events list; view()
     * checks the exact texts this produces.
     */
    private fun openSeededEvent() {
        serverCreate("events", """{"type": "meeting", "overview": {"name": "Site walk", "type": "meeting", "importance": "High",
            "start_date": "2031-05-01T08:00:00.000000", "tag": ["north"]}, "details": {"agenda": "Gates", "address": {"city": "Oakland"}}}""")
        login()
        openApp("Events")
        clickRow("Site walk")
    }

    @Test
    fun listByDate() {
        // One event starting in the past and one in the future, both of type meeting.
        serverCreate("events", """{"overview": {"name": "Past drill", "type": "meeting", "start_date": "2024-03-01T08:00:00.000000"}}""")
        serverCreate("events", """{"overview": {"name": "Future summit", "type": "meeting", "start_date": "2031-05-01T08:00:00.000000"}}""")
        login()
        openApp("Events")
        // Newest first
        assertEquals(listOf("Events", "Future summit", "Starts May 1, 2031", "Past drill", "Occurred Mar 1, 2024"), texts())
        // Both are on the device, compared as a set because their order there is not checked.
        assertEquals(setOf("Past drill", "Future summit"), localObjects(CBLView.Events).map { overview(it)["name"] }.toSet())
    }

    @Test
    fun createFromTemplate() {
        login()
        openApp("Events")
        click(R.id.fab)
        // The template is named after the event type it makes, which is stored as the event's
        // type.
        clickRow("meeting")
        fill("Name", "Gate check")
        pickDate("Start date", 2031, 5, 1)
        // Back closes the editor and shows the new event's screen.
        back()
        assertTrue(texts().toString(), texts().containsAll(listOf("Gate check", "Start date", "May 1, 2031", "Contacts")))
        val event = serverObjects("events").single()
        assertEquals("meeting", event["type"])
        assertEquals("Gate check", overview(event)["name"])
        // Only the date part is compared; the stored value also carries a time.
        assertTrue(overview(event)["start_date"].toString().startsWith("2031-05-01"))
        assertEquals("Gate check", overview(localObject(event["id"] as String))["name"])
        // Back from the new event goes to the events list, past the template list
        back()
        // The template list is no longer behind the new event.
        assertEquals(listOf("Events", "Gate check", "Starts May 1, 2031"), texts())
    }

    @Test
    fun view() {
        openSeededEvent()
        // Every text on the screen in order, section by section; an empty section shows its empty
        // text.
        assertEquals(listOf("Site walk", "Overview", "Name", "Site walk", "Start date", "May 1, 2031", "Type", "meeting", "Importance", "High",
            "Tags", "north", "Permissions", "2 Users/Groups/Tenants", "Location", "No location set", "Details", "Address", "Oakland",
            "Agenda", "Gates", "Linked objects", "No items", "Documents", "No documents", "Annotations", "No items", "Contacts", "No items"), texts())
    }

    @Test
    fun editOverview() {
        openSeededEvent()
        editSection("Overview")
        fill("Name", "Site walk 2")
        pickDate("End date", 2031, 4, 30) // before the start: taken as it is
        // Type and importance are typed as free text here.
        fill("Type", "drill")
        fill("Importance", "Low")
        back()
        assertTrue(texts().toString(), texts().containsAll(listOf("Site walk 2", "End date", "Apr 30, 2031", "Low")))
        val event = serverObjects("events").single()
        assertEquals("Site walk 2", overview(event)["name"])
        assertEquals("Low", overview(event)["importance"])
        assertEquals("drill", overview(event)["type"])
        assertTrue(overview(event)["end_date"].toString().startsWith("2031-04-30"))
    }

    /** Tags are free text; a permission is picked by its shown name and stored as the group. */
    @Test
    fun editTagsAndPermissions() {
        openSeededEvent()
        editSection("Overview")
        fill("Add tags", "south")
        // The right icon adds the typed tag, which goes before the tag already there.
        clickRightIcon("Add tags")
        fill("Add permissions", "Field team")
        // The typed name is matched to a group, which is stored among the readers.
        clickRightIcon("Add permissions")
        back()
        assertTrue(texts().toString(), texts().containsAll(listOf("south, north", "3 Users/Groups/Tenants")))
        val event = serverObjects("events").single()
        assertEquals(listOf("south", "north"), overview(event)["tag"])
        assertEquals(listOf("south", "north"), overview(localObject(event["id"] as String))["tag"])
        // Readers list the picked group first, ahead of the two readers already there.
        assertEquals(listOf("acme-field", "acme", "field.user@acme.example"), (event["security"] as Map<*, *>)["readers"])
    }

    @Test
    fun editDetails() {
        openSeededEvent()
        editSection("Details")
        fill("Agenda", "Fences")
        back()
        assertTrue(texts().toString(), "Fences" in texts())
        val event = serverObjects("events").single()
        assertEquals("Fences", details(event)["agenda"])
        assertEquals("Fences", details(localObject(event["id"] as String))["agenda"])
    }

    @Test
    fun addEditAndDeleteContacts() {
        openSeededEvent()
        // Runs the shared contacts flow on the events collection; the event's name reopens its
        // screen.
        addEditAndDeleteContacts("events", "Site walk")
    }
}
