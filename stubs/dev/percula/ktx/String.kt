// Replacement for the percula ktx library (dev.percula.ktx), which no registry here serves:
// the string helpers the app calls, written from its callers.
package dev.percula.ktx

/**
 * True when this string contains any of [strings].
 */
fun String.containsAny(vararg strings: String): Boolean = strings.any { contains(it) }

/**
 * Each space-separated word with its first letter upper-case and the rest lower-case:
 * "JOHN SMITH" gives "John Smith".
 */
fun String.camelCaseWords(): String = split(" ").joinToString(" ") { word ->
    word.lowercase().replaceFirstChar { it.titlecase() }
}

/**
 * Each space-separated word with its first letter upper-case and the rest as it was:
 * "main st" gives "Main St", "LinkDocuments" stays as it is.
 */
fun String.capitalizeWords(): String = split(" ").joinToString(" ") { word ->
    word.replaceFirstChar { it.titlecase() }
}

/**
 * At most the first [length] characters.
 */
fun String.trimTo(length: Int): String = if (this.length > length) substring(0, length) else this
