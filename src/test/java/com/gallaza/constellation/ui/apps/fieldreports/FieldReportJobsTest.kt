package com.gallaza.constellation.ui.apps.fieldreports

import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FieldReportJobsTest : AppTest() {

    /** Lists the reports and keeps the templates; a new report from the list is saved on leaving its editor. */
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
        println(screen())
        back()
        println(screen())
        assertTrue(texts().toString(), "observation - person: Man at the gate" in texts())
        val local = localObjects(CBLView.FieldReports).single()
        println("LOCAL $local")
        val server = serverObjects("fieldreports").single()
        println("SERVER $server")
        assertEquals("person", ((server["overview"] as Map<*, *>)["category"] as Map<*, *>)["label"])
        assertEquals("Anonymous FieldReport", (server["overview"] as Map<*, *>)["submitted_by"])
    }
}
