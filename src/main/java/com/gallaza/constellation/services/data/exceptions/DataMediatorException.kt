package com.gallaza.constellation.services.data.exceptions

import com.gallaza.constellation.components.models.UserMessage

/**
 * A failed data call: the HTTP status code when there was one, and the message to show the user.
 */
class DataMediatorException @JvmOverloads constructor(
    errorMessage: String,
    val networkError: Boolean = false,
    val code: Int? = null,
    val userMessage: UserMessage? = null
) : Exception(errorMessage)
