/*
 * Splits a height given in inches into feet and leftover inches and formats them with a string
 * resource.
 */
package com.gallaza.constellation.utils

import android.content.Context
import com.gallaza.constellation.R

object HeightWeightUtils {
    fun formatHeight(context: Context, inches: Int?): String? {
        if (inches == null)
            return null
        // Example: 70 inches gives 5 feet and 10 inches, and null input returns null.
        val feet = inches/12
        val remainingInches = inches%12
        return context.getString(R.string.field_interviews_person_height_formatter, feet, remainingInches)
    }
}
