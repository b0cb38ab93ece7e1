/*
 * A three-state answer in which Empty prints as empty text and Yes and No print their names, which
 * fromString turns back into values.
 */
package com.gallaza.constellation.ui.apps.assets.models.hazmat

enum class HazmatBool {
    Empty, Yes, No;

    override fun toString(): String {
        return when(this) {
            Empty -> ""
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun fromString(rawValue: String?): HazmatBool? {
            // Matching uses toString and is case-sensitive, so the text "Empty", "yes" or null
            // returns null.
            for (item in values()) {
                if (item.toString() == rawValue) {
                    return item
                }
            }
            return null
        }
    }
}
