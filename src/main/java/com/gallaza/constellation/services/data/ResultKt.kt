/*
 * Extension helpers that unwrap a Result to its data, or to null on Error. Each variant handles
 * the error differently: a caller lambda, or a broadcast plus log, or passing it on while chaining
 * a further Result step.
 */
package com.gallaza.constellation.services.data

import android.content.Context
import com.gallaza.constellation.R
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.models.sendLocalBroadcast
import com.gallaza.constellation.services.data.exceptions.DataMediatorException

import timber.log.Timber

inline fun <T> Result<T>.handleError(action: (Result.Error<T>) -> Unit): T? {
    return when (this) {
        is Result.Success -> this.data
        is Result.Error -> {
            action(this)
            // A null return also comes from a Success whose data is null, so callers cannot tell
            // the two apart by the value alone.
            null
        }
    }
}

inline fun <T> Result<T>.handleError(
    context: Context? = null
): T? {
    return when (this) {
        is Result.Success -> this.data
        is Result.Error -> {
            // Fall back to a generic warning when the error carries no user message
            val message = (throwable as? DataMediatorException)?.userMessage
                ?: UserMessage(R.string.warning_attachment)
            // Without a context, the user sees nothing, but the throwable below is still logged.
            if (context != null) {
                sendLocalBroadcast(message, context)
            }
            Timber.e(throwable)
            null
        }
    }
}

/**
 * A Success with null data skips the action and returns null, not a Result. An Error is rewrapped
 * with the same throwable so it fits Result<R>.
 */
inline fun <T, R> Result<T>.letOrPassOnError(action: (T) -> Result<R>): Result<R>? {
    return when (this) {
        is Result.Success -> this.data?.let(action)
        is Result.Error -> Result.Error(this.throwable)
    }
}
