/*
 * Gives a type a settable, nullable Hazmat value and its key "hazmat".
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors

import com.gallaza.constellation.ui.apps.assets.models.hazmat.Hazmat

interface HazmatObject {

  object Keys {
    const val HAZMAT = "hazmat"
  }

  var hazmat: Hazmat?
}
