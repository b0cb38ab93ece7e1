/*
 * A single-method callback that receives the chosen object of type T.
 */
package com.gallaza.constellation.components.interfaces

interface OnItemSelectedCallback<T> {
    fun onItemSelected(obj: T)
}
