/*
 * Lets a type expose an Address and the key path string for it.
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors

import com.gallaza.constellation.components.models.embeddedmnobjects.Address

interface Addressable {

  fun getAddress(): Address
  val addressKeyPath: String
}
