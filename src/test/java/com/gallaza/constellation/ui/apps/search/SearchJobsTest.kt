/*
 * Drives the search, timeline and threat-stream screens end to end against the in-process test
 * server. data() seeds that server before each test with two dated events and one stream filter
 * whose only phrase is closure. Each test logs in, opens an app from the drawer and acts through
 * views. It then asserts on the visible texts and on the objects held by the device database and
 * the server. The private helpers find their target by walking the view hierarchy: search goes
 * down to the toolbar's SearchView, addTerm climbs from a typed term to its add button, and
 * itemAction climbs to the RecyclerView that holds an item's actions. FILTER and ROAD_CLOSURE are
 * the ids that the seed data and the assertions share.
 */
package com.gallaza.constellation.ui.apps.search

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.ui.apps.fill
import com.gallaza.constellation.ui.apps.serverSettings
import com.gallaza.constellation.ui.apps.toolbarAction
import com.gallaza.constellation.ui.apps.typeInRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Search, timeline and threat streams. */
@Config(qualifiers = "h2000dp")
class SearchJobsTest : AppTest() {

    /** An event on the server, dated by its start. */
    private fun putEvent(id: String, name: String, start: String, tag: String) = server.add("events", mapOf(
        "id" to id, "overview" to mapOf("name" to name, "type" to "exercise", "start_date" to start, "tag" to listOf(tag)),
        "location" to mapOf("longlat" to listOf(-122.42, 37.77)),
        "security" to mapOf("tenant" to "acme", "createddate" to start, "readers" to listOf("acme"), "writers" to listOf("acme"))))

    /**
     * Runs before every test, so each one starts with the same two events and the Traffic filter;
     * the search and timeline tests rely on the events having different names and start dates.
     */
    @Before
    fun data() {
        // The user shows these apps in the drawer
        serverSettings()["enabled_apps"] = listOf("asset", "event", "incident", "threatstream", "timeline", "search")
        // Both events have the same type and location and differ in name, start and tag; Flood
        // drill starts a month before Fire drill, which is what the timeline test's order check
        // uses.
        putEvent("5f1a0000000000000000e001", "Flood drill", "2024-03-05T10:00:00.000000", "water")
        putEvent("5f1a0000000000000000e002", "Fire drill", "2024-04-05T10:00:00.000000", "fire")
        // The filter's id is FILTER and its only phrase is closure; the stream test expects only
        // items matching that phrase, and the edit test expects an added phrase to come before it.
        server.add("filters", mapOf("id" to FILTER, "name" to "Traffic", "phrase" to listOf("closure"),
            "source" to "stream", "starred" to false, "tag" to listOf<String>(),
            "security" to mapOf("tenant" to "acme", "readers" to listOf("acme"), "writers" to listOf("acme"))))
    }

    /**
     * Finds the first SearchView depth first below the toolbar; a leaf that is not one yields
     * null, and the !! fails the test if the toolbar holds none. setQuery with submit false only
     * changes the text, so any filtering must happen as the text changes, and idle lets that work
     * finish before texts() is read.
     */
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
        // North pump station is not added by data(), so it comes with the server's starting
        // objects; it must disappear under the query, which shows that the search covers more than
        // events.
        assertTrue(texts().containsAll(listOf("Fire drill", "Flood drill", "North pump station")))
        // The lower-case query still has to match Flood drill, so matching ignores case.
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
        // indexOf gives -1 for a missing text, so the range check also fails when either event is
        // absent; Fire drill, the later event, must come first, so the timeline lists the newest
        // first.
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
        // After Make incident the item's title is still on screen, and back leaves the screen;
        // exactly one incident must then exist locally, titled after the item and typed Threat
        // stream.
        assertTrue("Road closure on Main St" in texts())
        back()
        @Suppress("UNCHECKED_CAST")
        val local = localObjects(CBLView.Incidents).single()["overview"] as Map<String, Any?>
        assertEquals(listOf("Road closure on Main St", "Threat stream"), listOf(local["title"], local["type"]))
        @Suppress("UNCHECKED_CAST")
        val sent = serverObjects("incidents").single()
        assertEquals("Road closure on Main St", (sent["overview"] as Map<String, Any?>)["title"])
        // The server's copy also carries the item's text as the details summary, so the conversion
        // sends both the title and the body.
        assertEquals("Main St is closed between 1st and 3rd for repairs", (sent["details"] as Map<String, Any?>)["summary"])
    }

    @Test
    fun createFilterWithItsTerms() {
        login()
        openFromDrawer("Threat Streams")
        // The floating button opens the editor for a new filter, and leaving it with back saves it
        // and shows the new filter's stream.
        click(R.id.fab)
        typeInRow("Name", "Storms")
        pick("Type", "Twitter")
        pick("Visibility", "Tenant")
        addTerm("Add phrases", "rain")
        addTerm("Add tags", "weather")
        typeInRow("Longitude", "-121.9")
        typeInRow("Latitude", "37.3")
        typeInRow("Radius (miles)", "10")
        back()
        // Back on its stream, titled with its name; the server has its terms, tag, area and type
        assertTrue("Storms" in texts())
        val sent = serverObjects("filters").single { it["name"] == "Storms" }
        // The picked labels reach the server in lower case, Twitter as twitter and Tenant as
        // tenant under displayhint.visibility, and phrase and tag are one-element lists.
        assertEquals(listOf("twitter", listOf("rain"), listOf("weather"), "tenant"),
            listOf(sent["type"], sent["phrase"], sent["tag"], (sent["displayhint"] as Map<*, *>)["visibility"]))
        // The typed coordinates are sent as numbers in longitude, latitude order, and the radius
        // text 10 becomes the double 10.0.
        assertEquals(mapOf("longlat" to listOf(-121.9, 37.3), "radius" to 10.0), sent["location"])
        // Pulled to refresh, the stream shows the items of its terms, tag and area
        val swipe = view<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        (swipe.javaClass.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        follow()
        // Storm warning matches the new filter and Road closure on Main St matched Traffic, so the
        // refreshed list must come from the new filter's terms and not from the earlier list.
        assertTrue("Storm warning" in texts())
        assertFalse("Road closure on Main St" in texts())
    }

    /** Back from a new filter's stream keeps the filter: the list, the device and the server have it. */
    @Test
    fun newFilterKeptOnLeavingItsStream() {
        login()
        openFromDrawer("Threat Streams")
        click(R.id.fab)
        typeInRow("Name", "Storms")
        // The first back leaves the editor for the new stream, awaitUploads lets the save reach
        // the server, and the second back returns to the list, where scrollTo brings the new row
        // into view.
        back()
        awaitUploads()
        back()
        scrollTo("Storms")
        assertTrue(localObjects(CBLView.ThreatStreams).any { it["name"] == "Storms" })
        assertTrue(serverObjects("filters").any { it["name"] == "Storms" })
    }

    /** The stream's Edit action opens its filter's editor; the changes show on the stream and reach the device and the server. */
    @Test
    fun editFilterFromItsStream() {
        login()
        openFromDrawer("Threat Streams")
        clickRow("Traffic")
        toolbarAction(R.id.action_edit)
        typeInRow("Name", "Road works")
        addTerm("Add phrases", "repairs")
        back()
        assertTrue("Road works" in texts())
        // The device copy and the server copy must both hold the new name and the phrases in the
        // same order, the added term first and the seeded one after it.
        for (filter in listOf(localObject(FILTER)!!, serverObjects("filters").single { it["id"] == FILTER }))
            assertEquals(listOf("Road works", listOf("repairs", "closure")), listOf(filter["name"], filter["phrase"]))
    }

    /** Types [term] into the add field with this hint and taps its "+". */
    private fun addTerm(hint: String, term: String) {
        // From the view showing the typed term it climbs the parents until one holds a shown
        // component_icon_right, which is that row's add button, and clicks its icon. The cast
        // fails if the climb reaches the root without finding one.
        typeInRow(hint, term)
        var row: View = scrollTo(term)
        while (row.findViewById<View>(R.id.component_icon_right)?.isShown != true) row = row.parent as View
        row.findViewById<View>(R.id.component_icon_right).findViewById<View>(R.id.icon).performClick()
        idle()
    }

    /** Opens the Traffic stream with its item's actions shown. */
    private fun openTrafficItem() {
        // Shared by the star, hide and share tests, so each of them starts on the Traffic stream
        // with the road-closure item open.
        login()
        openFromDrawer("Threat Streams")
        clickRow("Traffic")
        clickRow("Road closure on Main St")
    }

    /** Taps the item's action icon at [position] (after "Make incident": share, hide, star). */
    private fun itemAction(position: Int) {
        // Climbs from the Make incident text to the RecyclerView of the item's actions and clicks
        // the icon of the view holder at that adapter position: 1 is share, 2 hide and 3 star. A
        // position that is not laid out gives null, and the !! then fails the test; follow and
        // awaitUploads let the change reach the server.
        var list: View = scrollTo(app.getString(R.string.squintem_make_incident))
        while (list !is androidx.recyclerview.widget.RecyclerView) list = list.parent as View
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.icon).performClick()
        follow()
        awaitUploads()
    }

    /**
     * Reads the road-closure item back from the server by ROAD_CLOSURE; single fails if it is
     * missing or appears twice.
     */
    private fun serverItem() = serverObjects("squintems").single { it["id"] == ROAD_CLOSURE }

    @Test
    fun sortByDateIsKeptForTheFilter() {
        login()
        openFromDrawer("Threat Streams")
        clickRow("Traffic")
        // Sorting by date is saved in the user's server settings as a one-entry columns list
        // naming the filter; reopening the stream must show the menu item still checked, so the
        // choice outlives the screen.
        toolbarAction(R.id.action_sort_date)
        awaitUploads()
        assertTrue("Road closure on Main St" in texts())
        assertEquals(listOf(mapOf("filter" to FILTER, "sort" to "date")), (serverSettings()["threatstream"] as Map<*, *>)["columns"])
        back()
        clickRow("Traffic")
        assertTrue(activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.action_sort_date).isChecked)
    }

    @Test
    fun starUnstarAndHideItem() {
        openTrafficItem()
        // Star toggles the item: the first tap sets important to true and the second sets it back
        // to false. Hide then sets hidden and removes the item from the list.
        itemAction(3)
        assertEquals(true, serverItem()["important"])
        itemAction(3)
        assertEquals(false, serverItem()["important"])
        itemAction(2)
        assertEquals(true, serverItem()["hidden"])
        assertFalse("Road closure on Main St" in texts())
    }

    @Test
    fun shareItemByEmail() {
        openTrafficItem()
        itemAction(1)
        fill("Email", "ops@acme.example")
        fill("Comment", "Detour via 5th")
        clickText("Send")
        // The confirmation may appear on screen or as a toast, so both sources are searched.
        assertTrue(app.getString(R.string.squintem_share_sent) in texts() + listOfNotNull(ShadowToast.getTextOfLatestToast()))
        // Only the to, comment and squintem keys of the last mail in the outbox are compared, and
        // any other keys it holds are ignored.
        assertEquals(mapOf("to" to "ops@acme.example", "comment" to "Detour via 5th", "squintem" to ROAD_CLOSURE),
            server.outbox.last().filterKeys { it in setOf("to", "comment", "squintem") })
    }

    /**
     * FILTER is the seeded filter's id and is also what the sort setting names; ROAD_CLOSURE is
     * the id of the item the server returns for that filter.
     */
    companion object {
        const val FILTER = "5f1a0000000000000000f001"
        const val ROAD_CLOSURE = "5f1a0000000000000000c001"
    }
}
