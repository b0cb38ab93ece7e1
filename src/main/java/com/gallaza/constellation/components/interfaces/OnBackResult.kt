/*
 * Contract for screens that set a result and may warn when back is pressed before leaving.
 */
package com.gallaza.constellation.components.interfaces

/**
 * A screen that hands a result back when the user leaves it.
 */
interface OnBackResult {
    var resultSet: Boolean
    var warnOnBackPress: Boolean

    fun setResult()
}
