/*
 * Gender choices; Person stores one by its constant name and matches it back exactly.
 */
package com.gallaza.constellation.ui.apps.fieldinterview.models

import androidx.annotation.StringRes
import com.gallaza.constellation.R

/**
 * A person's gender; [resId] is its label.
 */
enum class Gender(@StringRes val resId: Int) {
    MALE(R.string.field_interviews_person_gender_male),
    FEMALE(R.string.field_interviews_person_gender_female)
}
