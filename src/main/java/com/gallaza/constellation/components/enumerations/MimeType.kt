package com.gallaza.constellation.components.enumerations

/**
 * MIME filters offered when picking an attachment; code is the filter handed to the picker.
 */
enum class MimeType(val code: String) {
    All("*/*"),
    Image("image/*")
}
