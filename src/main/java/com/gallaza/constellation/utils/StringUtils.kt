/*
 * String helpers: dropping unpaired surrogates, reading and writing comma-separated lists, spacing
 * camel-case words, truncating, making random letter-and-digit strings and relative-time labels.
 * The functions do not depend on one another, apart from the comma pair, which are meant to
 * round-trip.
 */
package com.gallaza.constellation.utils

import android.text.format.DateUtils
import java.security.SecureRandom

/**
 * The text without the characters that cannot be encoded as UTF-8, that is surrogates that are
 * not part of a pair. Null stays null.
 */
fun String?.validateUTF8(): String? {
    this ?: return null
    val result = StringBuilder(length)
    var i = 0
    while (i < length) {
        val c = this[i]
        when {
            // A high surrogate followed by a low one is kept as a pair; the i++ here, together
            // with the one at the end of the loop, steps over both halves.
            Character.isHighSurrogate(c) && i + 1 < length && Character.isLowSurrogate(this[i + 1]) -> {
                result.append(c).append(this[i + 1])
                i++
            }
            // Any surrogate that reaches this branch is unpaired (a lone low half, or a high half
            // at the end or before a non-low character), and it is dropped.
            Character.isSurrogate(c) -> Unit
            else -> result.append(c)
        }
        i++
    }
    return result.toString()
}

/**
 * The items of a comma-separated list, trimmed; empty items are dropped, so "" gives an empty
 * list.
 */
fun String.fromCommaSeparatedString(): List<String> = split(",").map { it.trim() }.filter { it.isNotEmpty() }

/**
 * The items joined with ", "; fromCommaSeparatedString reads them back as long as no item holds a
 * comma or starts or ends with a space.
 */
fun Iterable<String>.toCommaSeparatedString(): String = joinToString(", ")

/**
 * A space before each upper-case letter that follows a lower-case letter or digit:
 * "LinkDocuments" gives "Link Documents".
 */
fun String.separateCamelCaseWords(): String = replace(Regex("(?<=[a-z0-9])(?=[A-Z])"), " ")

/**
 * At most limit characters from the start of the text.
 */
fun String.substringLimitTo(limit: Int): String = if (length > limit) substring(0, limit) else this

/**
 * Shared by every call to getRandomString, which picks each character uniformly from these 62
 * letters and digits.
 */
private val random = SecureRandom()
private const val RANDOM_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

/**
 * Random letters and digits.
 */
fun getRandomString(length: Int = 16): String =
        (1..length).map { RANDOM_CHARACTERS[random.nextInt(RANDOM_CHARACTERS.length)] }.joinToString("")

/**
 * How long ago (or how far ahead) the time is, in words, such as "5 minutes ago".
 */
fun makeRelativeTimeLabelToNow(epochMillis: Long): String =
        DateUtils.getRelativeTimeSpanString(epochMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
