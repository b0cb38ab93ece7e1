/*
 * Contract for objects that may carry a location, which is null when they have none.
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors

import com.gallaza.constellation.components.models.embeddedmnobjects.Location

interface Locatable {
    /**
     * Where the object is, or null when it has no location.
     */
    val location: Location?
}
