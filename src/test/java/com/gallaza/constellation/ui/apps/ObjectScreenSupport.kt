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
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog

/** What the object screens' tests (events, incidents) do beyond AppTest: sheets, section headers, labelled fields. */

/** Opens a mini-app from the drawer, which then closes (without animation: Robolectric draws no frames). */
fun AppTest.openApp(title: String) {
    openFromDrawer(title)
    view<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
    idle(500)
}

private fun AppTest.shownViews(): List<View> {
    fun all(v: View): List<View> = if (!v.isShown) emptyList() else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    return listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView).flatMap(::all)
}

/** Taps the edit icon of the section headed [title]. */
fun AppTest.editSection(title: String) {
    val header = shownViews().first { it.id == R.id.section_header && (it as TextView).text.toString() == title }
    (header.parent as View).findViewById<View>(R.id.icon_touch_delegate).performClick()
    follow()
}

/** Types [text] into the field labelled [label]. */
fun AppTest.fill(label: String, text: String) {
    val field = shownViews().filterIsInstance<TextInputLayout>().firstOrNull { it.hint?.toString() == label }
        ?: error("No field \"$label\": ${shownViews().filterIsInstance<TextInputLayout>().map { it.hint }}")
    field.editText!!.apply { requestFocus(); setText(text) }
    idle()
}

/** Closes the showing bottom sheet as a swipe down would. */
fun AppTest.dismissSheet() {
    ShadowDialog.getLatestDialog().dismiss()
    follow()
    awaitUploads()
}


/** Taps the date row labelled [label] and picks the day (and, where asked, the time) in the dialogs. */
fun AppTest.pickDate(label: String, year: Int, month: Int, day: Int) {
    clickRow(label)
    (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply { updateDate(year, month - 1, day) }
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
    (ShadowDialog.getLatestDialog() as? android.app.TimePickerDialog)?.takeIf { it.isShowing }
        ?.getButton(android.content.DialogInterface.BUTTON_POSITIVE)?.performClick()
    follow()
}

/** Picks the toolbar action [id] (save, cancel...). */
fun AppTest.toolbarAction(id: Int) {
    activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    follow()
}


/** Taps the right-hand icon (add, search) of the field labelled [label]. */
fun AppTest.clickRightIcon(label: String) {
    var row: View = shownViews().firstOrNull { it is TextInputLayout && it.hint?.toString() == label } ?: error("No field \"$label\"")
    while (row.id != R.id.list_item_container) row = row.parent as View
    row.findViewById<View>(R.id.component_icon_right).findViewById<View>(R.id.icon).performClick()
    follow()
}

/**
 * On an object screen of [collection]: adds the contact Ada Byron in its Contacts section (shown,
 * and on the server), then changes the same entry through the contact's own screen.
 */
fun AppTest.addAndEditContact(collection: String) {
    editSection("Contacts")
    fill("First name", "Ada")
    fill("Last name", "Byron")
    dismissSheet()
    assertTrue(texts().toString(), "Ada Byron" in texts())
    fun contact() = (serverObjects(collection).single()["contacts"] as List<*>).single() as Map<*, *>
    assertEquals(listOf("Ada", "Byron"), listOf(contact()["first"], contact()["last"]))
    // Tapping the contact shows it; its edit changes the same entry
    clickRow("Ada Byron")
    editSection("Contact")
    fill("Last name", "Lovelace")
    dismissSheet()
    assertEquals(listOf("Ada", "Lovelace"), listOf(contact()["first"], contact()["last"]))
}
