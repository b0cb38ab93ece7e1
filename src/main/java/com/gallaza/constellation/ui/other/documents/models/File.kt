/*
 * Maps the upload file to and from the server's JSON keys: apply overwrites only the fields given
 * a String value, and toJSON always writes all three keys.
 */
package com.gallaza.constellation.ui.other.documents.models

import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible

/**
 * The file an UploadDocument carries to the server: its name, its MIME type and its content as a
 * base64 data URI, under the same keys as the file of a Document.
 */
data class File(
    var fileName: String? = null,
    var contentType: String? = null,
    var fileOriginal: String? = null
) : JsonConvertible {

    object Keys {
        const val FILE_NAME = "file_name"
        const val CONTENT_TYPE = "content_type"
        const val FILE_ORIGINAL = "file_original"
    }

    /**
     * Only String values are taken; missing keys or other types leave the current value as it is.
     */
    override fun apply(json: Map<String, Any?>) {
        (json[Keys.FILE_NAME] as? String)?.let { fileName = it }
        (json[Keys.CONTENT_TYPE] as? String)?.let { contentType = it }
        (json[Keys.FILE_ORIGINAL] as? String)?.let { fileOriginal = it }
    }

    /**
     * Null fields stay as null entries: File("a.png", "image/png").toJSON() maps file_original to
     * null rather than leaving the key out.
     */
    override fun toJSON(): Map<String, Any?> = mutableMapOf(
        Keys.FILE_NAME to fileName,
        Keys.CONTENT_TYPE to contentType,
        Keys.FILE_ORIGINAL to fileOriginal
    )
}
