/*
 * Lets the shared document rows build their details and picture from either kind of file through
 * the same properties, without knowing which kind it is.
 */
package com.gallaza.constellation.ui.other.documents.interfaces

/**
 * What a list row needs of an attached file, whether it is embedded in its object (Document) or
 * kept as a link document (LinkDocument).
 */
interface DocumentInterface {
    var fileOriginalID: String?
    var fileName: String?
    var fileSmall: String?
    var contentType: String?
    /** The file's bytes as base64, without the data URI prefix; null when there is none. */
    val base64Data: String?
}
