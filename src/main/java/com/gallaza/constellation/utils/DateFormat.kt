/*
 * Lists the date pattern strings used for formatting and parsing, shows each entry as its raw
 * pattern, and maps a pattern string back to its entry.
 */
package com.gallaza.constellation.utils

/**
 * Defines a string format for interpreting dates.
 *
 * @param rawValue String format declaration
 *
 */
enum class DateFormat(val rawValue: String) {

    JSDateTime("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
    ISO8601DateTimeLong("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZ"),
    Utc("yyyy-MM-dd'T'HH:mm:ss.SSSSSS+zz:zz"),
    ISO8601DateTime("yyyy-MM-dd'T'HH:mm:ssZZ"),
    ISO8601DateTimeNoTZone("yyyy-MM-dd'T'HH:mm:ss.SSSSSS"),
    ISO8601Date("yyyy-MM-dd'T'HH:mm:ss"),
    UTC("yyyy-MM-dd'T'HH:mm:ss.SZ+zz:zz"),
    UtcMs("yyyy-MM-dd'T'HH:mm:ss.SZ"),
    /**
     * Has the same pattern as ISO8601Date, so fromString with this string returns ISO8601Date, the
     * earlier entry.
     */
    UtcNoTZone("yyyy-MM-dd'T'HH:mm:ss"),
    DateTime("yyyy-MM-dd h:mm a"),
    DateYearFirst("yyyy-MM-dd"),
    Date("MM-dd-yyyy"),
    DateTimeZone("MM-dd-yyyy h:mm a Z"),
    DateTimeUserFriendly("MMM d, yyyy h:mm aaa"),
    DateTimeSecondsUserFriendly("MMM d, yyyy h:mm:ss aaa"),
    DateUserFriendly("MMM d, yyyy");

    override fun toString(): String {
        return rawValue
    }

    companion object {

        /**
         * Keeps declaration order, so moving an entry changes the order of this array.
         */
        val orderedFormats = values().map { it.toString() }.toTypedArray()

        fun fromString(str: String): DateFormat? {
            // Returns null when neither an entry nor the one extra pattern matches.
            return values().firstOrNull { it.rawValue == str }
                // metadata may still name the fraction as the former pattern did
                ?: ISO8601DateTimeNoTZone.takeIf { str == "yyyy-MM-dd'T'HH:mm:ss.ssssss" }
        }
    }
}
