/*
 * Declares one operation that deletes a given list of items of type S.
 */
package com.gallaza.constellation.components.livedata

interface DeleteItems<S> {

  fun deleteItems(items: List<S>)
}
