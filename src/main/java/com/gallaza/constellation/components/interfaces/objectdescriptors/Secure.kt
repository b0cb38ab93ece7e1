/*
 * Contract for objects carrying optional Security that lists who may read and write them.
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors

import com.gallaza.constellation.components.models.embeddedmnobjects.Security

interface Secure {
    /**
     * Who may read and write the object.
     */
    val security: Security?
}
