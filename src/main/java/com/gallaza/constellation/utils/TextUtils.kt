/*
 * App-level text helpers: joining non-null parts, making object ids of 24 hex digits from the
 * current time and random bytes, formatting phone numbers for the default locale's country, and
 * relative date labels.
 */
package com.gallaza.constellation.utils

import android.telephony.PhoneNumberUtils
import android.text.format.DateUtils
import java.security.SecureRandom
import java.util.Date
import java.util.Locale

/**
 * Text helpers of the app. Not android.text.TextUtils, which some files use under the same name.
 */
object TextUtils {

    /**
     * Source of the random half of every id made by makeObjectID.
     */
    private val random = SecureRandom()

    /**
     * Joins the parts that are not null with separator, e.g. join(".", "a", null, "b") is "a.b".
     */
    fun join(separator: String, vararg parts: String?): String = parts.filterNotNull().joinToString(separator)

    /**
     * A new object id in the server's form: 24 lower-case hex digits, the creation time in
     * seconds followed by 8 random bytes.
     */
    fun makeObjectID(): String {
        // Seconds since the epoch, as an Int, printed as 8 zero-padded hex digits; the 8 random
        // bytes at 2 digits each bring the id to 24 digits.
        val seconds = (System.currentTimeMillis() / 1000).toInt()
        val bytes = ByteArray(8).also { random.nextBytes(it) }
        // Locale.US keeps the hex digits ASCII, whatever language the device uses.
        return String.format(Locale.US, "%08x", seconds) + bytes.joinToString("") { String.format(Locale.US, "%02x", it) }
    }

    /**
     * The number formatted for the user's country, or unchanged when it cannot be formatted; no
     * number gives an empty text.
     */
    fun formatPhoneNumber(phone: String?): String =
            phone?.let { PhoneNumberUtils.formatNumber(it, Locale.getDefault().country) ?: it } ?: ""

    /**
     * How far the date is from now, in words, such as "in 3 days" or "3 days ago".
     */
    fun computeDurationTextFromDate(date: Date): String =
            DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
}
