/*
 * Keeps one date as a long in SharedPreferences, using the Preference persistence helpers, and
 * mirrors it in the date field and the summary. onSetInitialValue loads a stored value when one
 * exists. onClick opens a DatePickerDialog seeded from the shown date. setDate writes the picked
 * day back and shows it.
 */
package com.gallaza.constellation.components.preferences

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.gallaza.constellation.utils.extensions.toFormattedDateString
import org.joda.time.DateTime

/**
 * A date setting: it stores the date (as milliseconds) and shows it as its summary. Tapping it
 * picks another date, which is kept if the change listener accepts it.
 */
class DatePreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {

    /**
     * Null until a date is loaded or picked; onClick then starts the picker at today.
     */
    private var date: DateTime? = null

    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)
        // Loads only when the key exists, so the 0L fallback of getPersistedLong never becomes a
        // shown date; otherwise date stays null.
        if (sharedPreferences?.contains(key) == true) showDate(DateTime(getPersistedLong(0L)))
    }

    fun setDate(value: DateTime) {
        persistLong(value.millis)
        showDate(value)
    }

    private fun showDate(value: DateTime) {
        date = value
        summary = value.toFormattedDateString()
    }

    override fun onClick() {
        val current = date ?: DateTime.now()
        // The picker gets the 0-based month, which the callback turns back with month + 1.
        DatePickerDialog(context, { _, year, month, day ->
            // the dialog counts months from 0
            val picked = DateTime(year, month + 1, day, 0, 0)
            // The listener sees the millis before anything is stored; a false answer leaves both
            // the stored value and the summary unchanged.
            if (callChangeListener(picked.millis)) setDate(picked)
        }, current.year, current.monthOfYear - 1, current.dayOfMonth).show()
    }
}
