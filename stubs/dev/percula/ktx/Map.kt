// Replacement for the percula ktx library (dev.percula.ktx), which no registry here serves:
// the map helpers the app calls, written from its callers.
package dev.percula.ktx

/**
 * The entries whose value is not null.
 */
@Suppress("UNCHECKED_CAST")
fun <K, V> Map<K, V?>.filterNotNullValues(): Map<K, V> = filterValues { it != null } as Map<K, V>

/**
 * Replaces the entries with those of [map]. Replacing a map with itself changes nothing.
 */
fun <K, V> MutableMap<K, V>.replaceWith(map: Map<out K, V>) {
    if (this === map) return
    clear()
    putAll(map)
}
