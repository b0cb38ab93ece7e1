package com.gallaza.constellation.components.interfaces

/**
 * Both set overloads default to no-ops, so subclasses override only the one they need.
 */
abstract class UpdateCallback<in T> {
    open fun set() {}
    open fun set(value: T) {}
}
