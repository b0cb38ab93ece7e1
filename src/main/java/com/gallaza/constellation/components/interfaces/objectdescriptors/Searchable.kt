/*
 * Exposes a type's searchable text, paired with the key constant "searchable_text".
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors

interface Searchable {

  companion object {
    const val KEY = "searchable_text"
  }

  val searchableText: String
}
