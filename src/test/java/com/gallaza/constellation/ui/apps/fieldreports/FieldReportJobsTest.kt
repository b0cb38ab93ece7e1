package com.gallaza.constellation.ui.apps.fieldreports

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.viewmodels.MNObjectVM
import com.gallaza.constellation.ui.apps.clickRightIcon
import com.gallaza.constellation.ui.apps.fill
import com.gallaza.constellation.ui.apps.pickDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class FieldReportJobsTest : AppTest() {

    /**
     * The list shows the server's reports and keeps the templates on the device; a new report from the list opens in the editor
     * with the default template, and leaving the editor saves it to the device and the server.
     */
    @Test
    fun listAndCreate() {
        serverCreate("fieldreports", """{"template_id": "5f1a0000000000000000a004", "type": "observation",
            "overview": {"category": {"label": "other"}, "description": "Gate left open"},
            "security": {"tenant": "acme", "readers": ["acme"], "writers": ["acme"]}}""")
        login()
        openFromDrawer("Field Reports")
        scrollTo("observation - other: Gate left open")
        // The report has no date or submitter: its row leaves them out
        assertTrue(texts().toString(), texts().none { "null" in it })
        assertEquals(listOf("observation"), localObjects(CBLView.FieldReportTemplates).map { it["type"] })
        click(R.id.fab)
        pick("Category", "person")
        typeIn("Description", "Man at the gate")
        pick("Submission type", "Anonymous")
        back()
        scrollTo("observation - person: Man at the gate")
        val local = localObjects(CBLView.FieldReports).single { it["template_id"] != null && (it["overview"] as Map<*, *>)["description"] == "Man at the gate" }
        assertEquals("5f1a0000000000000000a004", local["template_id"])
        val overview = serverObjects("fieldreports").last()["overview"] as Map<*, *>
        assertEquals("person", (overview["category"] as Map<*, *>)["label"])
        assertEquals("Man at the gate", overview["description"])
        assertEquals("Anonymous FieldReport", overview["submitted_by"])
    }

    /**
     * A report from the server opens from its row; its overview edited on its screen (another template and one of its
     * categories, date, description, submission type, a tag) is shown there and sent to the server as an update.
     */
    @Test
    fun viewAndEdit() {
        serverCreate("fieldreport_templates", """{"type": "inspection", "categories": [{"label": "damage"}],
            "security": {"tenant": "acme", "readers": ["acme"], "writers": ["acme"]}}""")
        serverCreate("fieldreports", GATE_REPORT)
        login()
        openFromDrawer("Field Reports")
        clickRow("observation - other: Gate left open")
        clickIn("Overview", R.id.icon_touch_delegate)
        pick("Template", "inspection")
        pick("Category", "damage")
        pickDate("Date", 2031, 5, 1)
        typeIn("Description", "Gate broken")
        pick("Submission type", "Signed")
        scrollTo("Tap + to add tags")
        fill("Add tags", "gate")
        clickRightIcon("Add tags")
        back()
        // A signed report names its submitter from the user's profile
        val submitter = "Field User - field.user@acme.example - 555-0100"
        assertTrue(texts().toString(), texts().any { it.startsWith("May 1, 2031") })
        listOf("inspection - damage: Gate broken", submitter, "gate").forEach { scrollTo(it) }
        for (saved in listOf(serverObjects("fieldreports").single(), localObjects(CBLView.FieldReports).single())) {
            val overview = saved["overview"] as Map<*, *>
            assertEquals(listOf(serverObjects("fieldreport_templates").last()["id"], "inspection", "damage", "Gate broken", submitter, listOf("gate")),
                listOf(saved["template_id"], saved["type"], (overview["category"] as Map<*, *>)["label"], overview["description"], overview["submitted_by"], overview["tag"]))
            assertTrue(overview["date"].toString().startsWith("2031-05-01"))
        }
    }

    /**
     * A file shared to "New field report" starts a report with the file attached; leaving its editor saves both, with the
     * default template, date and (signed) submitter.
     */
    @Test
    fun createFromSharedFile() {
        olderServer()
        login()
        val file = File(app.cacheDir, "gate.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        launch(Intent(Intent.ACTION_SEND).setComponent(ComponentName(app, "${app.packageName}.share.fieldReport"))
            .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)))
        awaitUploads() // the file is attached at once
        pick("Category", "other")
        typeIn("Description", "Photo of the gate")
        back()
        scrollTo("gate.png")
        val report = serverObjects("fieldreports").single()
        assertEquals("gate.png", ((report["documents"] as List<*>).single() as Map<*, *>)["file_name"])
        val submitter = "Field User - field.user@acme.example - 555-0100"
        scrollTo(submitter)
        for (saved in listOf(report, localObjects(CBLView.FieldReports).single())) {
            val overview = saved["overview"] as Map<*, *>
            assertEquals(listOf("5f1a0000000000000000a004", "observation", "Photo of the gate", submitter),
                listOf(saved["template_id"], saved["type"], overview["description"], overview["submitted_by"]))
            assertTrue(saved.toString(), overview["date"] != null)
        }
        // The screen hears of the attached file (as when its upload ends) while the overview is being edited: the edit is still sent
        clickIn("Overview", R.id.icon_touch_delegate)
        typeIn("Description", "Gate photo")
        MNObjectVM.sendLegacyDocumentsUpdatedBroadcast(app, report["id"] as String, "documents")
        idle()
        back()
        assertEquals("Gate photo", (serverObjects("fieldreports").single()["overview"] as Map<*, *>)["description"])
    }

    /**
     * With the server's version known, a file shared to "New field report" is uploaded as a document of the report: its
     * Documents section lists it, also when the report is opened again from the list, and the device keeps its link.
     */
    @Test
    fun createFromSharedFileAsDocument() {
        login()
        // The app asks the server's version as it starts, which Robolectric does before this test's server is up
        (app as com.gallaza.constellation.ui.App).neutronVersion =
            (serverObjects("versions").first { it["id"] == "neutron" }["values"] as Map<*, *>)["current_version"] as String
        val file = File(app.cacheDir, "gate.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        launch(Intent(Intent.ACTION_SEND).setComponent(ComponentName(app, "${app.packageName}.share.fieldReport"))
            .setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)))
        awaitUploads()
        pick("Category", "other")
        typeIn("Description", "Photo of the gate")
        back()
        scrollTo("gate.png")
        val reportId = serverObjects("fieldreports").single()["id"]
        assertEquals(listOf(reportId, "fieldreports"), serverObjects("documents").single().let { listOf(it["parent_id"], it["parent_collection"]) })
        assertEquals(reportId, localObjects(CBLView.LinkDocuments).single { it["file_name"] == "gate.png" }["parent_id"])
        back()
        openFromDrawer("Field Reports")
        clickRow("observation - other: Photo of the gate")
        scrollTo("gate.png")
    }

    /** An annotation added in a report's Annotations section is listed there and saved as the report's. */
    @Test
    fun annotate() {
        serverCreate("fieldreports", GATE_REPORT)
        login()
        openFromDrawer("Field Reports")
        clickRow("observation - other: Gate left open")
        clickIn("Annotations", R.id.icon_touch_delegate)
        typeIn("Write an annotation", "Gate is rusty")
        back()
        scrollTo("Gate is rusty")
        val annotation = serverObjects("annotations").single()
        assertEquals(listOf("Gate is rusty", serverObjects("fieldreports").single()["id"], "field_reports"),
            listOf(annotation["text"], (annotation["object"] as Map<*, *>)["id"], (annotation["object"] as Map<*, *>)["collection"]))
        assertEquals("Gate is rusty", localObjects(CBLView.Annotations).single()["text"])
    }

    private companion object {
        /** A report on the server, as another user's app made it. */
        const val GATE_REPORT = """{"template_id": "5f1a0000000000000000a004", "type": "observation",
            "overview": {"category": {"label": "other"}, "description": "Gate left open", "submitted_by": "Anonymous FieldReport"},
            "security": {"tenant": "acme", "readers": ["acme"], "writers": ["acme"]}}"""
    }
}
