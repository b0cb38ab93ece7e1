/*
 * Both set overloads do nothing by default, so an implementer overrides only the one it needs; the
 * in modifier lets a callback for a supertype stand in for a subtype.
 */
package com.gallaza.constellation.components.interfaces

interface UpdateCallback<in T> {
    fun set() {}
    fun set(value: T) {}
}
