/*
 * Holds only the string key "annotations"; the interface itself declares no members.
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors

interface Annotations {


  object Keys {
    const val ANNOTATIONS = "annotations"
  }
}
