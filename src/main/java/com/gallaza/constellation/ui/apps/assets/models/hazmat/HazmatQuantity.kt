/*
 * Enumerates quantity units whose stored form is their toString value: the constant name, or ""
 * for Empty. fromString reverses that mapping by exact, case-sensitive comparison.
 */
package com.gallaza.constellation.ui.apps.assets.models.hazmat

/**
 * Unit of a hazmat item's quantity. Empty stands for no unit picked and is written as "".
 */
enum class HazmatQuantity {
    Empty, Pounds, Gallons, CubicFeet;

    override fun toString(): String {
        return when (this) {
            Empty -> ""
            else -> super.toString()
        }
    }

    /**
     * For example, fromString("Gallons") gives Gallons, while "gallons" or null give null.
     */
    companion object {
        /**
         * The constant whose toString() is rawValue, or null when none matches.
         */
        @JvmStatic
        fun fromString(rawValue: String?): HazmatQuantity? = values().firstOrNull { it.toString() == rawValue }
    }
}
