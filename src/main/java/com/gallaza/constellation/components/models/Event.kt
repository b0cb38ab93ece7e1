/*
 * One-shot wrapper for values delivered through LiveData. Both contentIfNotHandled and
 * runIfNotHandled flip the same flag, so whichever reads first gets the content and every later
 * read is refused. peekContent ignores the flag. The flag is not synchronised, so reads are meant
 * to happen on one thread.
 */
package com.gallaza.constellation.components.models

/**
 * Wraps a value that should be acted on only once, such as a message shown to the user, even
 * when LiveData delivers it again to a new observer.
 */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    /**
     * The content the first time it is read, null every time after.
     */
    val contentIfNotHandled: T?
        get() = if (hasBeenHandled) {
            null
        } else {
            // The flag is set before returning, so a second read yields null. Trace: the first
            // read returns the content, the second returns null.
            hasBeenHandled = true
            content
        }

    /**
     * The content, whether or not it has been handled.
     */
    fun peekContent(): T = content

    /**
     * Runs block only if the event has not been handled yet, and marks it handled.
     */
    fun runIfNotHandled(block: () -> Unit) {
        // This shares the flag with contentIfNotHandled, so reading the content first stops the
        // block from running.
        if (!hasBeenHandled) {
            hasBeenHandled = true
            block()
        }
    }
}
