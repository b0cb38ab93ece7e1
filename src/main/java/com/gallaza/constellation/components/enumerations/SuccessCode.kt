/*
 * Result codes a load reports; only SUCCESS means no error occurred.
 */
package com.gallaza.constellation.components.enumerations

/**
 * Outcome of a load: success, a general error, a network error, or an error whose user message
 * says what went wrong.
 */
enum class SuccessCode {
    SUCCESS,
    ERROR_GENERAL,
    ERROR_NETWORK,
    ERROR_CUSTOM_MESSAGE
}
