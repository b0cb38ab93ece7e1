/*
 * Tests the field interviews mini-app, opened from the drawer by its title, against the stub
 * server. It creates an interview, views one seeded from INTERVIEW, and edits its time, address,
 * permissions, vehicles, items and persons, including a person filled from a licence scan.
 * Sections open through their edit icons with clickIn, text goes in with typeIn, typeInRow or
 * fill, and back leaves each editor. The interview is then read from the device and from the
 * server, and each loop over the two stores asserts the same values in both.
 */
package com.gallaza.constellation.ui.apps.fieldinterview

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.ui.apps.clickRightIcon
import com.gallaza.constellation.ui.apps.fill
import com.gallaza.constellation.ui.apps.pickDate
import com.gallaza.constellation.ui.apps.typeInRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FieldInterviewJobsTest : AppTest() {

    /** A new interview from the list, given a reason in its editor, is saved on leaving the editor. */
    @Test
    fun listAndCreate() {
        login()
        openFromDrawer("Field Interviews")
        // The fab makes a new interview, and its Time and location editor takes the reason.
        click(R.id.fab)
        clickIn("Time and location", R.id.icon_touch_delegate)
        typeIn("Reason", "Traffic stop")
        // Back saves; single() in both stores shows that exactly one interview was made.
        back()
        scrollTo("Traffic stop")
        assertEquals("Traffic stop", localObjects(CBLView.FieldInterviews).single()["reason_for_stop"])
        assertEquals("Traffic stop", serverObjects("fieldinterviews").single()["reason_for_stop"])
    }

    /** An interview from the server opens from its row: its reason, address, and the static map of its location in the app bar. */
    @Test
    fun view() {
        // Seeds the shared interview on the server before login.
        serverCreate("fieldinterviews", INTERVIEW)
        login()
        openFromDrawer("Field Interviews")
        // The row is titled by the address line and the city, joined with a comma.
        clickRow("1 Main St, Springfield")
        scrollTo("Speeding")
        scrollTo("1 Main St")
        // The static map's image in the app bar has a click listener.
        assertTrue(view<android.widget.ImageView>(R.id.app_bar_image).hasOnClickListeners())
        assertEquals("Speeding", localObjects(CBLView.FieldInterviews).single()["reason_for_stop"])
    }

    /** The interview's date and address edited in its editor reach the device and the server. */
    @Test
    fun editTimeAndLocation() {
        serverCreate("fieldinterviews", INTERVIEW)
        login()
        openFromDrawer("Field Interviews")
        clickRow("1 Main St, Springfield")
        clickIn("Time and location", R.id.icon_touch_delegate)
        pickDate("Interview date", 2031, 5, 1)
        clickRow("1 Main St") // opens the address's lines
        typeInRow("Address line 1", "2 Oak St")
        back()
        scrollTo("2 Oak St")
        // Both copies hold the new first address line and the picked day; the date is compared by
        // prefix because the stored value carries a time.
        for (saved in listOf(localObjects(CBLView.FieldInterviews).single(), serverObjects("fieldinterviews").single())) {
            assertEquals("2 Oak St", (saved["address"] as Map<*, *>)["address1"])
            assertTrue(saved["interview_date_time"].toString().startsWith("2031-05-01"))
        }
    }

    /** A vehicle and an item added with their sections' "+" are saved in the interview. */
    @Test
    fun addVehicleAndItem() {
        serverCreate("fieldinterviews", INTERVIEW)
        login()
        openFromDrawer("Field Interviews")
        clickRow("1 Main St, Springfield")
        clickIn("Vehicles", R.id.icon_touch_delegate)
        typeInRow("Make", "Ford")
        back()
        clickIn("Items", R.id.icon_touch_delegate)
        // The item's Category field is stored under name, as the check below reads it.
        typeInRow("Category", "Knife")
        back()
        scrollTo("Ford")
        scrollTo("Knife")
        val server = serverObjects("fieldinterviews").single()
        assertEquals("Ford", ((server["vehicles"] as List<*>).single() as Map<*, *>)["make"])
        assertEquals("Knife", ((server["items"] as List<*>).single() as Map<*, *>)["name"])
    }

    /** A person added with the "+" of Persons stays in the interview after back, and an edit of it opened from its row too. */
    @Test
    fun addsAndEditsPerson() {
        serverCreate("fieldinterviews", INTERVIEW)
        login()
        openFromDrawer("Field Interviews")
        clickRow("1 Main St, Springfield")
        clickIn("Persons", R.id.icon_touch_delegate)
        typeInRow("First name", "Ann")
        back()
        // Reopening the person from its row edits the same entry, and no second person is added.
        clickRow("Ann")
        typeInRow("Last name", "Lee")
        back()
        scrollTo("Ann Lee")
        // Waits for uploads before the server's copy is read.
        awaitUploads()
        for (saved in listOf(localObjects(CBLView.FieldInterviews).single(), serverObjects("fieldinterviews").single())) {
            val contact = ((saved["persons"] as List<*>).single() as Map<*, *>)["contact"] as Map<*, *>
            assertEquals(listOf("Ann", "Lee"), listOf(contact["first"], contact["last"]))
        }
    }

    companion object {
        /**
         * Shared seed with the reason, an address, a location and one tenant's security; tests
         * copy it to the server with serverCreate.
         */
        const val INTERVIEW = """{"interview_date_time": "2026-03-01T10:00:00.000Z", "reason_for_stop": "Speeding",
            "address": {"address1": "1 Main St", "city": "Springfield"}, "location": {"longlat": [-89.65, 39.78]},
            "security": {"tenant": "acme", "readers": ["acme"], "writers": ["acme"]}}"""
    }

    /** A permission picked by its shown name in the interview's editor is listed there and saved as a reader of the interview. */
    @Test
    fun editPermissions() {
        serverCreate("fieldinterviews", INTERVIEW)
        login()
        openFromDrawer("Field Interviews")
        clickRow("1 Main St, Springfield")
        clickIn("Time and location", R.id.icon_touch_delegate)
        // Brings the permissions field into view in the editor.
        scrollTo("Tap + to add permissions")
        fill("Add permissions", "Field team")
        clickRightIcon("Add permissions")
        // The picked group is listed by its name next to the entry for the whole tenant.
        assertTrue(texts().toString(), texts().containsAll(listOf("Field team", "All of acme")))
        back()
        for (saved in listOf(localObjects(CBLView.FieldInterviews).single(), serverObjects("fieldinterviews").single())) {
            // Only membership is checked: the picked group's id is among the readers.
            assertTrue(saved.toString(), "acme-field" in (saved["security"] as Map<*, *>)["readers"] as List<*>)
        }
    }

    /** A driver's licence scanned on a new person's screen fills the person (not the interview's address): shown there, and saved in the interview. */
    @Test
    fun addPersonFromLicenceScan() {
        serverCreate("fieldinterviews", INTERVIEW)
        login()
        openFromDrawer("Field Interviews")
        clickRow("1 Main St, Springfield")
        clickIn("Persons", R.id.icon_touch_delegate)
        // The scan icon beside the licence fields opens the (stand-in) barcode reader, which is given the licence's text
        fun all(v: android.view.View): List<android.view.View> = if (!v.isShown) emptyList() else
            listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // A scan icon is a clickable view with one of the two icon ids.
        fun scan(v: android.view.View) = v.hasOnClickListeners() && (v.id == R.id.icon || v.id == R.id.component_icon)
        // Starts from the licence field found by its hint, then climbs until its subtree holds a
        // scan icon, so the icon beside that field is the one tapped.
        var row = all(activity.window.decorView).first { (it as? com.google.android.material.textfield.TextInputLayout)?.hint?.toString() == "Driver's license" }
        while (all(row).none(::scan)) row = row.parent as android.view.View
        all(row).first(::scan).performClick()
        follow()
        typeIn("Barcode text", "@\n\u001e\rANSI 636014040002DL00410278ZC03190008DLDAQD1234562\nDCSDOE\nDACJANE\nDADANN\nDBB01151990" +
            "\nDBC2\nDAG12 ELM ST\nDAISPRINGFIELD\nDAJIL\nDAK627040000\nDCGUSA\n")
        clickText("Done")
        // The new person's screen shows the values read from the scan.
        assertTrue(texts().toString(), texts().containsAll(listOf("Jane", "Ann", "Doe", "IL", "D1234562")))
        // Back on the interview, its own address is kept
        back()
        scrollTo("1 Main St")
        // Name, street and zip go into the person's contact, and licence number, state, gender and
        // birthdate onto the person itself; the interview's own address line stays as seeded.
        for (saved in listOf(localObjects(CBLView.FieldInterviews).single(), serverObjects("fieldinterviews").single())) {
            val person = (saved["persons"] as List<*>).single() as Map<*, *>
            val contact = person["contact"] as Map<*, *>
            assertEquals(listOf("Jane", "Ann", "Doe", "12 Elm St", "62704"),
                listOf(contact["first"], contact["middle"], contact["last"], (contact["address"] as Map<*, *>)["address1"], (contact["address"] as Map<*, *>)["zip"]))
            assertEquals(listOf("D1234562", "IL", "FEMALE"), listOf(person["drivers_license_number"], person["drivers_license_state"], person["gender"]))
            // The birthdate is compared by its date prefix.
            assertTrue(person["birthdate"].toString().startsWith("1990-01-15"))
            assertEquals("1 Main St", (saved["address"] as Map<*, *>)["address1"])
        }
    }
}
