/*
 * Contract for objects that hold a mutable list of attached documents. It also gives the key path
 * at which that list sits, so it can be written back.
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors

import com.gallaza.constellation.ui.other.documents.models.Document

interface Documents {
    /**
     * The documents attached to the object.
     */
    val documents: MutableList<Document>
    /**
     * Key path naming where the documents sit in the object.
     */
    val documentsKeyPath: String
}
