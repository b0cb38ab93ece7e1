/*
 * A sealed state holder with three cases: Success carries data, Error carries a message, and
 * Loading carries nothing. map and doOnData act only on Success, while Error and Loading pass
 * through unchanged.
 */
package com.gallaza.constellation.services.data

sealed class LCE<out T> {
    /**
     * Only Success overrides this, so data reads null for Error and Loading.
     */
    open val data: T? = null

    inline fun doOnData(f: (T) -> Unit) {
        if (this is Success) f(this.data)
    }

    abstract fun <R> map(f: (T) -> R): LCE<R>

    data class Success<out T>(override val data: T) : LCE<T>() {
        override fun <R> map(f: (T) -> R): LCE<R> {
            return Success(
                f(data)
            )
        }
    }

    data class Error(val message: String) : LCE<Nothing>() {
        override fun <R> map(f: (Nothing) -> R): LCE<R> {
            // Returning the same instance type-checks because Error is an LCE<Nothing> and T is
            // covariant.
            return this
        }

        constructor(t: Throwable) : this(t.message ?: "")
    }

    object Loading : LCE<Nothing>() {
        override fun <R> map(f: (Nothing) -> R): LCE<R> {
            return this
        }
    }
}
