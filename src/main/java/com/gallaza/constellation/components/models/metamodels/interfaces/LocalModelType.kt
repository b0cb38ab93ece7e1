/*
 * Contract describing a model's local storage: the view it is queried through, and the key paths
 * that lists, maps and queries read.
 */
package com.gallaza.constellation.components.models.metamodels.interfaces

import com.gallaza.constellation.components.enumerations.CBLView

/**
 * Describes how a model is stored locally: its view and the key paths of the fields that lists,
 * maps and queries read.
 */
interface LocalModelType {
    /**
     * Every member is nullable, and a null means the model has no such field.
     */
    val view: CBLView?
    val associatedIdKeyPath: String?
    val dateKeyPath: String?
    val locationKeyPath: String?
    val nameKeyPath: String?
    val tagKeyPath: String?
    val projectionKeyPaths: List<String>?
}
