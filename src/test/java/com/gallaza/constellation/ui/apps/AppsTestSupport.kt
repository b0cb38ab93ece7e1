/*
 * Extension helpers on AppTest for the app screen tests. They walk the activity's fragment tree,
 * read the stub server's seed user settings by reflection, and type into a labelled edit row. Both
 * walkers are depth-first with parents before children, so "last" and "first" below refer to that
 * walk order.
 */
package com.gallaza.constellation.ui.apps

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gallaza.constellation.AppTest

/** The fragments the activity shows now, nested ones included. */
fun AppTest.fragments(): List<Fragment> {
    // Each fragment is followed by all of its nested children, flattening the tree in
    // parent-before-child order.
    fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
    return all((activity as FragmentActivity).supportFragmentManager.fragments)
}

/**
 * Takes the last fragment of type F in walk order, which prefers a nested or later one over its
 * parent. It throws if none is shown.
 */
inline fun <reified F : Fragment> AppTest.fragment(): F = fragments().filterIsInstance<F>().last()


/** The seed user's settings as the stub server holds them. */
@Suppress("UNCHECKED_CAST")
fun AppTest.serverSettings(): MutableMap<String, Any?> =
    ((server.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(server) as List<Map<String, Any?>>)
        .first()["settings"]) as MutableMap<String, Any?>

/** Types into the edit field of the row labelled with this text (an editor's EditTextRI row). */
fun AppTest.typeInRow(label: String, text: String) {
    // Hidden views are dropped together with their whole subtree, so labels on hidden screens can
    // never match.
    fun all(view: android.view.View): List<android.view.View> = if (!view.isShown) emptyList() else
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    val views = all(activity.window.decorView)
    // The label is the row's text, or its field's hint
    views.firstOrNull { (it as? com.google.android.material.textfield.TextInputLayout)?.hint?.toString() == label || (it as? android.widget.EditText)?.hint?.toString() == label }
        ?.let { field -> all(field).first { it is android.widget.EditText }.let { (it as android.widget.EditText).apply { requestFocus(); setText(text) } }; idle(); return }
    // Otherwise the label is plain text outside an EditText, and first throws if no shown view has
    // exactly this text.
    var row: android.view.View? = views.first { it !is android.widget.EditText && (it as? android.widget.TextView)?.text?.toString() == label }
    // Climbs parents until one contains an EditText, which is taken as the row. A null parent ends
    // the loop, and the !! below then fails.
    while (row != null && all(row).none { it is android.widget.EditText }) row = row.parent as? android.view.View
    all(row!!).first { it is android.widget.EditText }.let { (it as android.widget.EditText).apply { requestFocus(); setText(text) } }
    idle()
}
