/*
 * Declares a nullable Joda-Time sortDate, with KEY as its map key.
 */
package com.gallaza.constellation.components.interfaces

import org.joda.time.DateTime

interface Chronological {
    val sortDate: DateTime?

    companion object {
        const val KEY = "sort_date"
    }
}
