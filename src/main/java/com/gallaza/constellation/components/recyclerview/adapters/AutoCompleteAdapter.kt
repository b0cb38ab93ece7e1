/*
 * Feeds an auto-complete field from a fixed list, keeping items whose string form contains the
 * typed text, ignoring case. The filter searches tempItems, copied at construction, and
 * publishResults swaps the matches into the displayed contents.
 */
package com.gallaza.constellation.components.recyclerview.adapters

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import java.util.Locale

class AutoCompleteAdapter(
    context: Context,
    resource: Int,
    textViewResourceId: Int = 0,
    internal var items: List<Any> = listOf()) : ArrayAdapter<Any>(context, resource, textViewResourceId, items) {

    /**
     * Searched in place of the displayed contents, which publishResults replaces with each set of
     * matches.
     */
    internal var tempItems: MutableList<Any> = items.toMutableList()
    internal var suggestions: MutableList<Any> = ArrayList()

    override fun getFilter(): Filter {
        return resultFilter
    }

    private val resultFilter: Filter = object : Filter() {
        override fun performFiltering(sequence: CharSequence?): FilterResults {
            return if (sequence != null) {
                suggestions = ArrayList()
                tempItems.forEach {
                    // Both sides are lowercased in the default locale, so typing "ab" matches an
                    // item whose string is "CAB".
                    if ("$it".toLowerCase(Locale.getDefault()).contains(sequence.toString().toLowerCase(Locale.getDefault()))) {
                        suggestions.add(it)
                    }
                }

                FilterResults().apply {
                    values = suggestions
                    count = suggestions.size
                }
            } else {
                FilterResults()
            }
        }

        override fun publishResults(sequence: CharSequence?, results: FilterResults) {
            val filtered = results.values?.let { (it as? List<*>)?.filterIsInstance<Any>() }
            // With no matches, or a null query, count is 0 and the previous list stays on screen.
            if (results.count > 0) {
                clear()
                filtered?.forEach { add(it) }
                notifyDataSetChanged()
            }
        }
    }
}
