/*
 * Contract for objects that name the server MongoCollection they are stored in.
 */
package com.gallaza.constellation.components.interfaces

import com.gallaza.constellation.components.enumerations.MongoCollection

interface MongoCollectable {
    /**
     * The server collection the object is stored in.
     */
    val collection: MongoCollection
}
