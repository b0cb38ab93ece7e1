/*
 * Drives the assessments app through its screens against the stub server. It covers creating from
 * a template, marking sections complete, answering questions, editing the overview, submitting and
 * locking, repeatable subsections and photo attachments. Each test creates the one assessment it
 * works on, then reads it from both the local database and the server and asserts the same fields
 * on each. This checks the local save and its upload together. Small helpers pick that single
 * assessment and reach into its first section, first subsection and questions by index. swipe and
 * clickHeaderIcon call the list's callbacks directly, standing in for a finger.
 */
package com.gallaza.constellation.ui.apps

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Spinner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.components.recyclerview.DragSwipeCallback
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.ui.MultiSelectSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The assessments jobs, each from the app's start against the stub server. */
class AssessmentsJobsTest : AppTest() {

    private val title = "North pump station - Site survey"

    /**
     * single fails unless exactly one assessment is stored, so a duplicate save surfaces here as
     * an error.
     */
    private fun assessment() = localObjects(CBLView.Assessments).single()

    private fun onServer() = serverObjects("assessments").single()

    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.section() = (this["sections"] as List<Map<String, Any?>>)[0]

    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.question(index: Int) =
        ((section()["subsections"] as List<Map<String, Any?>>)[0]["questions"] as List<Map<String, Any?>>)[index]

    @Test
    fun createsFromTemplateForAssetsAndLists() {
        login()
        openApp("Assessments")
        // An incomplete form is refused
        click(R.id.fab)
        clickText(app.getString(R.string.action_done))
        assertTrue(app.getString(R.string.warning_complete_required) in texts())
        back()
        // Leaving the refused form stores nothing.
        assertTrue(localObjects(CBLView.Assessments).isEmpty())

        createAssessment()
        assertTrue(title in texts())
        // The list row shows the status and progress, zero of one section done.
        assertTrue(texts().any { it.contains("NOT_STARTED, 0/1") })
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("acme-field"), (assessment()["set_security"] as Map<String, Any?>)["readers"])
        // The asset's readers read it on the server too
        assertTrue(((onServer()["security"] as Map<*, *>)["readers"] as List<*>).contains("acme-field"))
        for (saved in listOf(assessment(), onServer())) {
            assertEquals("Gate check", saved["name"])
            assertEquals("5f1a0000000000000000a002", saved["template_id"])
            assertEquals("NOT_STARTED", saved["status"])
            assertEquals("Access", saved.section()["section"])
        }
        // Sent: nothing left to upload
        assertTrue((assessment()["mn_server_dkp"] as List<*>?).isNullOrEmpty())
    }

    @Test
    fun opensSectionsAndMarksOneComplete() {
        login()
        openApp("Assessments")
        createAssessment()
        clickRow(title)
        assertTrue(texts().containsAll(listOf(app.getString(R.string.assessment_overview_overview), "Access")))
        clickRow("Access")
        assertTrue(texts().toString(), texts().containsAll(listOf("Is the gate locked?", "Hazards seen", "Notes")))
        click(R.id.fab)
        // The half-second idle gives the save and its upload time before both copies are read.
        idle(500)
        for (saved in listOf(assessment(), onServer())) assertEquals(true, saved.section()["complete"])
        // A second tap on the fab toggles the same section back to incomplete.
        click(R.id.fab)
        idle(500)
        for (saved in listOf(assessment(), onServer())) assertEquals(false, saved.section()["complete"])
    }

    @Test
    fun answersQuestions() {
        login()
        openApp("Assessments")
        createAssessment()
        clickRow(title)
        clickRow("Access")
        clickRow("Is the gate locked?")
        // Selects the second choice, which is then shown as no.
        view<Spinner>(R.id.spinner).setSelection(1)
        idle()
        fill(app.getString(R.string.assessment_question_comments), "Chain cut")
        back()
        assertTrue(texts().toString(), "no" in texts())
        idle(500)
        // Several choices
        clickRow("Hazards seen")
        view<MultiSelectSpinner>(R.id.spinner).performClick()
        chooseInList("fire")
        chooseInList("chemical")
        clickText("Submit")
        back()
        // Free text
        clickRow("Notes")
        fill(app.getString(R.string.assessment_question_answer), "Padlock rusty")
        back()
        assertTrue(texts().toString(), texts().containsAll(listOf("no", "fire, chemical", "Padlock rusty")))
        for (saved in listOf(assessment(), onServer())) {
            val answer = saved.question(0)["answer"] as Map<*, *>
            // The single-choice answer keeps its text, its comment and a one-element sequence, 2
            // here. Numbers are converted to Int so that 2.0 and 2 compare equal.
            assertEquals(listOf("no", "Chain cut", 2), listOf(answer["text"], answer["comment"], (answer["sequence"] as List<*>).map { (it as Number).toInt() }.single()))
            val hazards = saved.question(1)["answer"] as Map<*, *>
            // The multi-choice answer keeps the joined text, a map of picked choices to true, and
            // the sequences 1 and 2 of the two choices.
            assertEquals(listOf("fire, chemical", mapOf("fire" to true, "chemical" to true), listOf(1, 2)),
                listOf(hazards["text"], hazards["value"], (hazards["sequence"] as List<*>).map { (it as Number).toInt() }))
            assertEquals("Padlock rusty", (saved.question(2)["answer"] as Map<*, *>)["text"])
            // Answering moves the status from NOT_STARTED to IN_PROGRESS on both copies.
            assertEquals("IN_PROGRESS", saved["status"])
        }
    }

    @Test
    fun editsOverview() {
        login()
        openApp("Assessments")
        createAssessment()
        clickRow(title)
        clickRow(app.getString(R.string.assessment_overview_overview))
        editSection(app.getString(R.string.assessment_overview_assessment_information))
        fill(app.getString(R.string.assessment_overview_name), "Gate recheck")
        // The new name is checked only after the sheet is dismissed.
        dismissSheet()
        assertTrue(texts().toString(), "Gate recheck" in texts())
        for (saved in listOf(assessment(), onServer())) assertEquals("Gate recheck", saved["name"])
    }

    @Test
    fun submitsOnlyWhenCompleteThenLocks() {
        login()
        openApp("Assessments")
        createAssessment()
        clickRow(title)
        // A lambda, so each call looks up the menu item again after the toolbar menu is rebuilt.
        val submit = { activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.findItem(R.id.action_submit) }
        // With no section complete, Submit is shown but disabled.
        assertTrue(submit().isVisible && !submit().isEnabled)
        // Swiping the section right marks it complete: 100 %
        swipe("Access", ItemTouchHelper.RIGHT)
        awaitUploads()
        assertTrue(submit().isEnabled)
        // With the only section done, the ratio reads 1/1 and the percent 1.0. The percent is read
        // as a Number first, since its stored type can vary.
        for (saved in listOf(assessment(), onServer())) assertEquals(listOf("1/1", 1.0), listOf(saved["ratio_complete"], (saved["percent_complete"] as Number).toDouble()))
        toolbarAction(R.id.action_submit)
        awaitUploads()
        // Sent: the screen closes, back on the list
        assertTrue(texts().toString(), texts().any { it.contains("SUBMITTED, 1/1") })
        for (saved in listOf(assessment(), onServer())) assertEquals("SUBMITTED", saved["status"])
        // Locked: the lock shows, sections no longer swipe
        clickRow(title)
        val toolbarMenu = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        assertTrue(toolbarMenu.findItem(R.id.menu_locked).isVisible && !submit().isVisible)
        // A left swipe on the locked assessment must change nothing, so the server still has the
        // section complete afterwards.
        swipe("Access", ItemTouchHelper.LEFT)
        awaitUploads()
        assertEquals(true, onServer().section()["complete"])
        // Approved by a reviewer, then opened again: still locked, nothing to submit again
        server.add("assessments", onServer() + ("status" to "APPROVED"))
        launch()
        openApp("Assessments")
        clickRow(title)
        assertEquals("APPROVED", assessment()["status"])
        val approvedMenu = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        assertTrue(approvedMenu.findItem(R.id.menu_locked).isVisible && !approvedMenu.findItem(R.id.action_submit).isVisible)
    }

    /** Swipes the row showing [text] as a finger would, through the list's swipe callback. */
    private fun swipe(text: String, direction: Int) {
        val list = view<RecyclerView>(R.id.recycler_view)
        var row = scrollTo(text)
        // Climbs from the text view to the direct child of the recycler view, the only kind of
        // view getChildViewHolder accepts.
        while (row.parent !== list) row = row.parent as android.view.View
        // A new DragSwipeCallback over the list's SectionAdapter receives the swipe directly, as
        // it would after a real gesture.
        DragSwipeCallback(list.adapter as SectionAdapter).onSwiped(list.getChildViewHolder(row), direction)
        follow()
    }

    @Test
    fun copiesAndRemovesRepeatableSubsection() {
        login()
        openApp("Assessments")
        createAssessment()
        clickRow(title)
        clickRow("Access")
        // The header's + copies the repeatable subsection, the copy's - removes it
        clickHeaderIcon(0)
        assertTrue(texts().toString(), app.getString(R.string.assessments_subsection_copied, "Gate") in texts())
        // Saved as the section is left
        back()
        idle(500)
        // Two subsections after the copy, and back to one after the remove below.
        for (saved in listOf(assessment(), onServer())) assertEquals(2, (saved.section()["subsections"] as List<*>).size)
        clickRow("Access")
        // Index 1 is the copy's header icon, the second header row on screen.
        clickHeaderIcon(1)
        assertTrue(texts().toString(), app.getString(R.string.assessments_subsection_deleted, "Gate") in texts())
        back()
        idle(500)
        for (saved in listOf(assessment(), onServer())) assertEquals(1, (saved.section()["subsections"] as List<*>).size)
    }

    @Test
    fun attachesAndRemovesPhotoOnQuestion() {
        login()
        openApp("Assessments")
        createAssessment()
        clickRow(title)
        clickRow("Access")
        clickRow("Is the gate locked?")
        // The picker (another app) returns a photo
        clickIn(app.getString(R.string.document_documents), R.id.icon_touch_delegate)
        clickRow(app.getString(R.string.document_upload_file))
        // Writes a real 2x2 PNG, so the upload has content of the image/png type that the server
        // records.
        val photo = java.io.File(app.filesDir, "gate.png").apply {
            outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Delivers the picker's result for the single captured intent, as if the other app
        // returned this file.
        shadowOf(activity).receiveResult(otherIntents.single(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        follow()
        awaitUploads()
        idle(500)
        scrollTo("gate.png")
        // The server links the upload to the assessment's question
        val link = serverObjects("links").single()
        // The server link ties the upload to the server's assessment id, with the question text as
        // meta.
        assertEquals(listOf(onServer()["id"], "Is the gate locked?", "image/png"), listOf(link["parent_id"], link["meta"], link["content_type"]))
        // The local link document carries the server link's id, and the first question of each
        // copy lists that id.
        assertEquals(link["id"], localObjects(CBLView.LinkDocuments).single()["link_id"])
        for (saved in listOf(assessment(), onServer())) assertEquals(listOf(link["id"]), saved.question(0)["documents"])

        // Selected and deleted: gone from the question
        var row = scrollTo("gate.png")
        // Climbs to the first long-clickable ancestor, the row itself, since a long click there
        // starts selection before the delete action.
        while (!row.isLongClickable) row = row.parent as android.view.View
        row.performLongClick()
        follow()
        click(R.id.action_delete)
        awaitUploads()
        assertTrue(texts().toString(), "gate.png" !in texts())
        // After the delete, both copies have an empty document list on the question rather than
        // dropping the field.
        for (saved in listOf(assessment(), onServer())) assertEquals(emptyList<Any>(), saved.question(0)["documents"])
    }

    private fun clickHeaderIcon(index: Int) {
        val list = view<android.view.ViewGroup>(R.id.recycler_view)
        // Collects the touch-delegate icon of each visible row that has one, in on-screen order,
        // so the index counts header rows only.
        val headers = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<android.view.View>(R.id.icon_touch_delegate) }
        headers[index].performClick()
        follow()
    }
}
