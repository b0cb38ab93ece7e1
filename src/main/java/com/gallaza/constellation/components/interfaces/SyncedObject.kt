/*
 * Contract for objects mirrored between the local database and the server. It combines the local
 * and server object contracts with Parcelable, adds marking of changed key paths, and adds a
 * validity flag.
 */
package com.gallaza.constellation.components.interfaces

import android.os.Parcelable

/**
 * An object kept both in the local database and on the server, tracking the key paths changed
 * for each (cblDKP and serverDKP).
 */
interface SyncedObject : CBLMutableObject, ServerObject, Parcelable {
    /**
     * Marks the key path made of the given segments as changed.
     */
    fun setDKP(vararg path: String)

    /**
     * Whether the object's current state is valid.
     */
    val isValid: Boolean
}
