// Replacement for the percula ktx library (dev.percula.ktx), which no registry here serves:
// its observable list, written from the app's callers.
package dev.percula.ktx.listlivedata

/**
 * An observable array list that also tells its observers of removeAll (androidx's list tells them
 * of single removals only): each removed element is reported as a removed range of one.
 */
open class ObservableArrayList<T> : androidx.databinding.ObservableArrayList<T>() {

    override fun removeAll(elements: Collection<T>): Boolean {
        var removed = false
        // From the end, so the positions reported are those of the list as it then stands
        for (index in indices.reversed()) {
            if (get(index) in elements) {
                removeAt(index)
                removed = true
            }
        }
        return removed
    }
}
