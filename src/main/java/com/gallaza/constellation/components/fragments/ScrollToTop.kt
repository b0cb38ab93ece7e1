/*
 * Jumps the fragment's list to its first item; does nothing when recyclerView is null.
 */
package com.gallaza.constellation.components.fragments

internal fun ListFragment<*>.scrollToTop() {
    recyclerView?.scrollToPosition(0)
}
