/*
 * Declares the contract for building a JsonConvertible object from a parsed JSON map.
 */
package com.gallaza.constellation.components.models.metamodels.interfaces

interface TemplateType {
    fun makeObject(json: Map<String, Any?>): JsonConvertible
}
