/*
 * Exposes a list of Contact objects, with "contacts" as the companion key constant.
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors

import com.gallaza.constellation.ui.other.contact.models.Contact

interface Contacts {

  companion object {
    const val key = "contacts"
  }

  val contacts: List<Contact>
}
