/*
 * Provides extensions on AppTest that drive the object screens the way a user would: find a view
 * by its shown text or field hint, tap it, then call follow() or idle() before the next step.
 * Lookups go through shownViews(), which searches the latest showing dialog before the activity.
 * So a field in an open bottom sheet wins over a field with the same label behind it. The helpers
 * that close a sheet or delete rows also wait for uploads or delete work before returning, so
 * callers read the stores afterwards.
 */
package com.gallaza.constellation.ui.apps

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog

/** What the object screens' tests (events, incidents) do beyond AppTest: sheets, section headers, labelled fields. */

/** From the assessments list: a new assessment of the seed asset from the seed template. */
fun AppTest.createAssessment(name: String = "Gate check") {
    // Picks the seed template and the seed asset from their selection lists, each list closed with
    // back, then names the assessment and taps Done; idle(500) follows.
    click(R.id.fab)
    clickRow(app.getString(R.string.assessment_create_template))
    checkRow("Site survey")
    back()
    clickRow(app.getString(R.string.incident_overview_assets))
    checkRow("North pump station")
    back()
    fill(app.getString(R.string.assessment_overview_name), name)
    clickText(app.getString(R.string.action_done))
    idle(500)
}

/** Opens a mini-app from the drawer, which then closes (without animation: Robolectric draws no frames). */
fun AppTest.openApp(title: String) {
    openFromDrawer(title)
    view<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
    idle(500)
}

/**
 * Returns every shown view under the latest dialog, if it is still showing, and under the
 * activity, with the dialog's views first; a hidden view's children are skipped even when they are
 * visible themselves.
 */
private fun AppTest.shownViews(): List<View> {
    fun all(v: View): List<View> = if (!v.isShown) emptyList() else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    return listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView).flatMap(::all)
}

/** Taps the edit icon of the section headed [title]. */
fun AppTest.editSection(title: String) {
    // Matches a shown section header by its text; the header's parent row holds the edit icon,
    // which opens that section's editor.
    val header = shownViews().first { it.id == R.id.section_header && (it as TextView).text.toString() == title }
    (header.parent as View).findViewById<View>(R.id.icon_touch_delegate).performClick()
    follow()
}

/** Types [text] into the field labelled [label]. */
fun AppTest.fill(label: String, text: String) {
    // When no field matches, the error lists the hints of every shown field, so a failure shows
    // what was on screen.
    val field = shownViews().filterIsInstance<TextInputLayout>().firstOrNull { it.hint?.toString() == label }
        ?: error("No field \"$label\": ${shownViews().filterIsInstance<TextInputLayout>().map { it.hint }}")
    // The field is focused before its text is set, as it would be when a user types.
    field.editText!!.apply { requestFocus(); setText(text) }
    idle()
}

/** Closes the showing bottom sheet as a swipe down would. */
fun AppTest.dismissSheet() {
    // Dismissing the latest dialog stands for the swipe; awaitUploads comes before returning, so
    // callers can then read the server's copy.
    ShadowDialog.getLatestDialog().dismiss()
    follow()
    awaitUploads()
}


/** Taps the date row labelled [label] and picks the day (and, where asked, the time) in the dialogs. */
fun AppTest.pickDate(label: String, year: Int, month: Int, day: Int) {
    // Tapping the row opens a DatePickerDialog, whose months count from zero, so a month of 5 is
    // set as 4.
    clickRow(label)
    (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply { updateDate(year, month - 1, day) }
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    // A time dialog follows only for some fields: when the latest dialog is a showing
    // TimePickerDialog its OK is tapped, otherwise nothing more is done.
    idle()
    (ShadowDialog.getLatestDialog() as? android.app.TimePickerDialog)?.takeIf { it.isShowing }
        ?.getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.performClick()
    follow()
}

/** Picks the toolbar action [id] (save, cancel...). */
fun AppTest.toolbarAction(id: Int) {
    // Runs the toolbar menu item with this id, as a tap on it would.
    activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    follow()
}


/** Taps the right-hand icon (add, search) of the field labelled [label]. */
fun AppTest.clickRightIcon(label: String) {
    // Finds the field by its hint, then climbs to its list row, whose right-hand icon component
    // holds the icon that is tapped.
    var row: View = shownViews().firstOrNull { it is TextInputLayout && it.hint?.toString() == label } ?: error("No field \"$label\"")
    while (row.id != R.id.list_item_container) row = row.parent as View
    row.findViewById<View>(R.id.component_icon_right).findViewById<View>(R.id.icon).performClick()
    follow()
}

/** Selects the rows showing [texts] (a long press, then taps) and deletes the selection from the action bar. */
fun AppTest.deleteRows(vararg texts: String) {
    // scrollTo brings the first row into view; the loop climbs from it to the nearest
    // long-clickable ancestor, which gets the long press.
    var row = scrollTo(texts.first())
    while (!row.isLongClickable) row = row.parent as View
    row.performLongClick()
    follow()
    // With the selection started, a tap on each of the other rows adds it to the selection.
    texts.drop(1).forEach { clickRow(it) }
    // Delete is an action-bar item when it is present, and otherwise a control showing the Delete
    // text.
    if (find<View>(R.id.action_delete) != null) click(R.id.action_delete) else clickText(app.getString(R.string.action_delete))
    // Waits for DeleteObjectWorker jobs, found by their class-name tag, polling every 50 ms for at
    // most 20 seconds; past that deadline it goes on without failing.
    val work = androidx.work.WorkManager.getInstance(app)
    val deadline = System.currentTimeMillis() + 20_000
    while (work.getWorkInfosByTag(com.gallaza.constellation.services.data.workers.DeleteObjectWorker::class.java.name).get()
            .any { !it.state.isFinished } && System.currentTimeMillis() < deadline) idle(50)
    follow()
}

/**
 * On the screen of the object [name] of [collection]: adds the contact Ada Byron in its Contacts
 * section (shown, and on the server), then changes the same entry through the contact's own
 * screen; adds two more, deletes Ada (her sheet opened before), then the other two at once: each
 * time gone from the screen, the device and the server, also once the screen is opened again.
 */
fun AppTest.addEditAndDeleteContacts(collection: String, name: String) {
    // The section's edit icon opens the sheet for a new contact.
    editSection("Contacts")
    fill("First name", "Ada")
    fill("Last name", "Byron")
    dismissSheet()
    assertTrue(texts().toString(), "Ada Byron" in texts())
    // Lists an object's contacts as first and last name joined by one space.
    fun names(o: Map<String, Any?>?) = (o!!["contacts"] as List<*>).map { (it as Map<*, *>).let { c -> "${c["first"]} ${c["last"]}" } }
    // Pairs the server's names with the names in the device copy read by the same id; List(2) { x
    // } in the checks below expects the two to be equal.
    fun stored() = serverObjects(collection).single().let { listOf(names(it), names(localObject(it["id"] as String))) }
    assertEquals(listOf("Ada Byron"), names(serverObjects(collection).single()))
    // Tapping the contact shows it; its edit changes the same entry
    clickRow("Ada Byron")
    editSection("Contact")
    fill("Last name", "Lovelace")
    dismissSheet()
    assertEquals(List(2) { listOf("Ada Lovelace") }, stored())
    for ((first, last) in listOf("Grace" to "Hopper", "Alan" to "Turing")) {
        editSection("Contacts")
        fill("First name", first)
        fill("Last name", last)
        dismissSheet()
    }
    deleteRows("Ada Lovelace")
    assertFalse(texts().toString(), "Ada Lovelace" in texts())
    // Back to the list; the object is later reopened by name to show the deletion holds on a fresh
    // screen.
    back()
    assertEquals(List(2) { listOf("Grace Hopper", "Alan Turing") }, stored())
    clickRow(name)
    assertTrue(texts().toString(), "Alan Turing" in texts() && "Ada Lovelace" !in texts())
    // Two rows at once: the long press selects the first, and the tap adds the second.
    deleteRows("Grace Hopper", "Alan Turing")
    assertFalse(texts().toString(), "Alan Turing" in texts())
    back()
    assertEquals(List(2) { emptyList<String>() }, stored())
}
