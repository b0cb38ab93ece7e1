/*
 * Holds shared string key constants; the only one so far is the new-object key.
 */
package com.gallaza.constellation.components.models

object AppKeys {
    const val NEW_OBJECT = "new_object"

}
