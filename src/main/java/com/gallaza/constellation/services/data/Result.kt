/*
 * Success may carry null data, Error always holds a throwable, and out makes both covariant.
 */
package com.gallaza.constellation.services.data

/**
 * The outcome of one step: its data, or the throwable that stopped it.
 */
sealed class Result<out T> {
    class Success<out T>(val data: T?) : Result<T>()
    class Error<out T>(val throwable: Throwable) : Result<T>()
}
