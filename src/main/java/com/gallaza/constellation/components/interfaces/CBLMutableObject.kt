/*
 * Extends CBLObject with a mutable string set, whose map key is DKP_KEY.
 */
package com.gallaza.constellation.components.interfaces

interface CBLMutableObject : CBLObject {
    val cblDKP: MutableSet<String>

    companion object {
        const val DKP_KEY = "mn_cbl_dkp"
    }
}
