package com.gallaza.constellation.utils

import com.gallaza.constellation.components.interfaces.JsonDecodable

/**
 * A mutable set of key paths
 */
typealias KeySet = MutableSet<String>

/**
 * Adds a keypath to the set if it isn't contained in the set already (either fully or as a sub-path of an
 * already contained keypath).  Any sub-paths contained in this path will be removed from the set
 * NOTE - In order to simplify API URL generation, descendent keypaths that children cover are included in the
 * base generated from this method (so that all REST-style calls have the broadest possible data set).
 *
 * EXAMPLE: Adding [prop1.attr1] when [prop1.*.attr2] already exists will simply no-op since all
 * additions to this set will eventually result in [prop1.*].  On the other hand adding [prop1.*.attr2, prop1.attr1]
 * will result in [prop1.*.attr2, prop1.attr1, prop1.*]
 *
 * @param keyPath The keypath to insert conditionally
 */
fun KeySet.addKeyPath(keyPath: String) {
  // Matching uses plain substring containment, so "prop1" also covers "prop10" and "aprop1"; any
  // existing path contained in the new one makes this a no-op.
  if (any { keyPath.contains(it) }) return
  // Existing paths that contain the new path are dropped as covered by it before it is added.
  removeAll(filter { it.contains(keyPath) })
  add(keyPath)
}

fun <T: JsonDecodable> T.applyJson(map: Map<String, Any?>?): T {
  // A null map leaves the receiver unchanged and still returns it, so calls can be chained.
  map?.let { this.apply(it) }
  return this
}

/**
 * Returns a set of all key paths represented in the map.  Nested elements that are represented by a list of maps with
 * the common key names (except the final nested dictionary) are collapsed to a "*" in the keypath in order to provide
 * total metadata of all sub-items.
 */
val Map<String, Any?>.keyPaths: Set<String> get() = MapUtils.allKeyPaths(this)

/**
 * Removes any sub-keypath elements from the set (Any keytpaths children of another keypath in the same set will be
 * removed).  IMPORTANT - because we allow keypath to serve as the path to retrieve elements and the exclusions, the
 * latter of the two duplicate entries is considered the path for both the include and the exclude (so [prop] and
 * [prop].* are effectively excluding the same properties).
 */
fun MutableSet<String>.sanitizeKeyPaths() {
  val itemsToRemove = mutableListOf<String>()
  // Every element contains itself, so each one and all its containers are marked; removeAll
  // therefore empties the set whenever it is non-empty.
  forEach { i ->
    itemsToRemove.addAll(filter { it.contains(i) } + i)
  }
  removeAll(itemsToRemove)
}
