/*
 * Maps the fragment's interview live data to a title string that updates as the interview changes.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.gallaza.constellation.R

/**
 * The title of a field interview screen: the interview's name (its date and time), or the
 * new-interview label while it has none.
 */
internal fun createToolbarTitle(fragment: FieldInterviewFragment): LiveData<String> =
    Transformations.map(fragment.mnObjectVM.obj) {
        // A null name (no interview date) or an empty one falls back to the label.
        it.name?.takeIf(String::isNotEmpty) ?: fragment.getString(R.string.field_interviews_new)
    }
