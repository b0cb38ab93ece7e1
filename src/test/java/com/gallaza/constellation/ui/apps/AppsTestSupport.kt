package com.gallaza.constellation.ui.apps

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gallaza.constellation.AppTest

/** The fragments the activity shows now, nested ones included. */
fun AppTest.fragments(): List<Fragment> {
    fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
    return all((activity as FragmentActivity).supportFragmentManager.fragments)
}

inline fun <reified F : Fragment> AppTest.fragment(): F = fragments().filterIsInstance<F>().last()


/** Taps the last row showing this text (where a category above it bears the same title). */
fun AppTest.clickLastRow(text: String) {
    fun all(view: android.view.View): List<android.view.View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    var row: android.view.View? = all(activity.window.decorView).last { (it as? android.widget.TextView)?.text?.toString() == text }
    while (row != null && !row.isClickable) row = row.parent as? android.view.View
    row!!.performClick()
    follow()
}

/** The seed user's settings as the stub server holds them. */
@Suppress("UNCHECKED_CAST")
fun AppTest.serverSettings(): MutableMap<String, Any?> =
    ((server.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(server) as List<Map<String, Any?>>)
        .first()["settings"]) as MutableMap<String, Any?>

/** Types into the edit field of the row labelled with this text (an editor's EditTextRI row). */
fun AppTest.typeInRow(label: String, text: String) {
    fun all(view: android.view.View): List<android.view.View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    var row: android.view.View? = all(activity.window.decorView).first { it !is android.widget.EditText && (it as? android.widget.TextView)?.text?.toString() == label }
    while (row != null && all(row).none { it is android.widget.EditText }) row = row.parent as? android.view.View
    all(row!!).first { it is android.widget.EditText }.let { (it as android.widget.EditText).apply { requestFocus(); setText(text) } }
    idle()
}
