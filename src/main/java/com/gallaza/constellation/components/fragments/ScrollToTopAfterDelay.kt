package com.gallaza.constellation.components.fragments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Waits half a second, then scrolls the list back to the top on the main thread.
 */
internal suspend fun ListFragment<*>.scrollToTopAfterDelay() {
    // The wait runs on the caller's dispatcher; the scroll itself needs the main thread because it
    // touches the view.
    delay(500)
    withContext(Dispatchers.Main) {
        scrollToTop()
    }
}
