/*
 * A read-only preference row. Persistence is turned off at construction, and on each bind the
 * standard summary TextView is allowed any number of lines.
 */
package com.gallaza.constellation.components.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import android.widget.TextView

/**
 * A row of text (a title and a summary of any length), such as a licence notice; it stores
 * nothing.
 */
class TextPreference @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.preferenceStyle
) : Preference(context, attrs, defStyleAttr) {

    init {
        // Nothing is read from or written to SharedPreferences for this key.
        isPersistent = false
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The summary is shown whole
        (holder.findViewById(android.R.id.summary) as? TextView)?.maxLines = Int.MAX_VALUE
    }
}
