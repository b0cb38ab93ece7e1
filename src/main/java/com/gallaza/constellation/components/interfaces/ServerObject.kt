/*
 * Extends Identifiable with a mutable string set, whose map key is DKP_KEY.
 */
package com.gallaza.constellation.components.interfaces

interface ServerObject : Identifiable {
    val serverDKP: MutableSet<String>

    companion object {
        const val DKP_KEY = "mn_server_dkp"
    }
}
