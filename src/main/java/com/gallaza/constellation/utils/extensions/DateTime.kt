/*
 * Converts between strings and Joda DateTime values using the app's DateFormat patterns. Parsing
 * logs any failure and returns null instead of throwing, and formatting uses the default locale
 * and returns null on error.
 */
package com.gallaza.constellation.utils.extensions

import com.gallaza.constellation.utils.DateFormat
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

fun String.reformatDateString(newFormat: DateFormat?): String? {
    // An unparseable string gives null, and a null newFormat returns the original string
    // unchanged.
    return this.toDateTime()?.run { if (newFormat != null) toFormattedDateTimeString(newFormat) else this@reformatDateString  }
}

fun String.toDateTime(zone: DateTimeZone = DateTimeZone.getDefault(), dateFormat: DateFormat? = null) : DateTime? {
    return try {
        val dateTime = if (dateFormat != null) DateTime.parse(this, DateTimeFormat.forPattern(dateFormat.rawValue)) else {
            // Without a pattern, a 26-character string is read as UTC by appending +00:00.
            when (length) {
                // a 26-character string gets a UTC offset appended
                26 -> DateTime.parse(this + "+00:00")
                else -> DateTime.parse(this)
            }
        }
        // withZone keeps the parsed instant and only changes the zone it is shown in.
        dateTime.withZone(zone)
    } catch (ex: Exception) {
        Timber.e(ex)
        null
    }
}

fun DateTime.toJson(format: DateFormat = DateFormat.ISO8601DateTime) : String {
    return toString(format.rawValue)
}

fun DateTime.toFormattedDateString(format: DateFormat = DateFormat.DateUserFriendly): String? {
    return try {
        toString(format.rawValue, Locale.getDefault())
    } catch (ex: Exception) {
        null
    }
}

fun DateTime.toFormattedDateTimeString(format: DateFormat = DateFormat.DateTimeUserFriendly): String? {
    return try {
        toString(format.rawValue, Locale.getDefault())
    } catch (ex: Exception) {
        null
    }
}

fun String.toDateTime(): DateTime? = toDateTime(dateFormat = null)
