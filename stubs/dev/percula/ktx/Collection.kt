// Replacement for the percula ktx library (dev.percula.ktx), which no registry here serves:
// the collection helpers the app calls, written from its callers.
package dev.percula.ktx

import androidx.databinding.ObservableList
import dev.percula.ktx.listlivedata.ObservableArrayList

/**
 * Replaces the contents with those of [collection]. Replacing a collection with itself changes
 * nothing (a plain clear would empty both).
 */
fun <T> MutableCollection<T>.replaceWith(collection: Collection<T>) {
    if (this === collection) return
    clear()
    addAll(collection)
}

/**
 * Appends every given element, in order.
 */
fun <T> MutableCollection<T>.addAll(vararg elements: T): Boolean = addAll(elements.asList())

/**
 * A new observable list holding the same elements; later changes to either list are not shared.
 * Its removeAll tells the list's observers too.
 */
fun <T> Collection<T>.toObservableList(): ObservableList<T> = ObservableArrayList<T>().also { it.addAll(this) }

/**
 * True when any element equals [element] regardless of case.
 */
fun Collection<String>.containsCaseInsensitive(element: String): Boolean = any { it.equals(element, ignoreCase = true) }
