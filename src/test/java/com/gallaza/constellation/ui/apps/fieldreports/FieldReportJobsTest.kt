package com.gallaza.constellation.ui.apps.fieldreports

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import org.junit.Assert.assertEquals
import org.junit.Test

class FieldReportJobsTest : AppTest() {

    /**
     * The list keeps the templates on the device; a new report from the list opens in the editor
     * with the default template, and leaving the editor saves it to the device and the server.
     */
    @Test
    fun listAndCreate() {
        login()
        openFromDrawer("Field Reports")
        assertEquals(listOf("observation"), localObjects(CBLView.FieldReportTemplates).map { it["type"] })
        click(R.id.fab)
        pick("Category", "person")
        typeIn("Description", "Man at the gate")
        pick("Submission type", "Anonymous")
        back()
        scrollTo("observation - person: Man at the gate")
        val local = localObjects(CBLView.FieldReports).single()
        assertEquals("5f1a0000000000000000a004", local["template_id"])
        val overview = serverObjects("fieldreports").single()["overview"] as Map<*, *>
        assertEquals("person", (overview["category"] as Map<*, *>)["label"])
        assertEquals("Man at the gate", overview["description"])
        assertEquals("Anonymous FieldReport", overview["submitted_by"])
    }

    /** A saved report's overview edited from its screen is sent to the server as an update. */
    @Test
    fun viewAndEdit() {
        login()
        openFromDrawer("Field Reports")
        click(R.id.fab)
        pick("Category", "vehicle")
        typeIn("Description", "Van parked")
        back()
        clickIn("Overview", R.id.icon_touch_delegate)
        typeIn("Description", "Van parked at the gate")
        back()
        scrollTo("observation - vehicle: Van parked at the gate")
        assertEquals("Van parked at the gate", (serverObjects("fieldreports").single()["overview"] as Map<*, *>)["description"])
    }
}
