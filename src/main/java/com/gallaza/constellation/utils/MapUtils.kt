package com.gallaza.constellation.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.factories.ObjectFactory
import com.gallaza.constellation.utils.extensions.toDateTime
import org.apache.commons.lang3.StringUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import timber.log.Timber
import java.io.IOException
import java.io.Serializable
import java.util.Arrays
import java.util.regex.Pattern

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
  // A path covers itself and its child paths: with "prop1" in the set, adding "prop1" or
  // "prop1.attr" is a no-op, while "prop10" is added.
  if (any { keyPath == it || keyPath.startsWith("$it.") }) return
  // Existing child paths of the new path are dropped as covered by it before it is added.
  removeAll(filter { it.startsWith("$keyPath.") })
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
  // A path is dropped when another path in the set is its parent: "a.b" and "a.*" go when "a" is
  // there, while "ab" stays.
  val itemsToRemove = filter { path -> any { other -> path.startsWith("$other.") } }
  removeAll(itemsToRemove)
}

object MapUtils {

  private val TAG = MapUtils::class.java.simpleName

  @JvmStatic
  fun allKeyPaths(map: Map<String, Any?>): Set<String> {
    val keyPaths = HashSet<String>()
    recurseAllKeyPaths(keyPaths, map, null)
    return keyPaths
  }

  @JvmStatic
  fun <T : JsonDecodable> applyJson(json: Map<String, Any?>?, decodable: T?, template: T): T? {
    var returnValue = decodable
    try {
      if (json != null) {
        // The template is mutated and returned. On IOException the template may be half-applied,
        // but decodable is returned instead.
        template.apply(json)
        returnValue = template
      }
    } catch (e: IOException) {
      Log.w("", e)
    }

    return returnValue
  }

  @JvmStatic
  fun <T> cast(rawObject: Any?, alt: T?, type: Class<T>): T? {
    if (rawObject != null) {
      if (type.isInstance(rawObject)) {
        return type.cast(rawObject)
      } else if (type == String::class.java) {
        // Only String gets a conversion fallback, via toString(). Any other mismatched type yields
        // alt.
        return rawObject.toString() as T
      }
    }
    return alt
  }

  /**
   * Create a DateTime From rawObject (JSON ISO String), or return alt on error or if
   * rawObject is not an
   * appropriate string.
   *
   * @param rawObject A candidate DateTime string
   * @param alt       An alternate DateTime, i.e. an existing object
   * @return The constructed date, if possible, or the alternate provided
   */
  @JvmStatic
  @JvmOverloads
  fun constructDateTime(rawObject: Any?, alt: DateTime?, dateTimeZone: DateTimeZone? = null): DateTime? {
    // The literal text "null", as found in JSON payloads, is treated the same as a missing value.
    if (rawObject == null || (rawObject is String && rawObject == "null")) {
      return alt
    }

    if (dateTimeZone != null) {
      return (rawObject as? String)?.toDateTime(dateTimeZone) ?: alt
    } else {
      return (rawObject as? String)?.toDateTime() ?: alt
    }
  }

  /**
   * Generates a [Recyclable] object from an object following a shared interface implementation.
   *
   * @param rawObj A candidate JSON map.
   * @param rawObject (optional) An alternate object, returned if rawObj is not a map or on error.
   * @param template The template object, recycled to create the new object.
   * @return An object generated from the given JSON map, or the alternate object.
   */
  @JvmStatic
  fun <T> constructObject(rawObj: Any?, rawObject: T? = null, template: T): T? where T : Recyclable<T>, T : JsonDecodable {
    var returnValue: T? = rawObject
    try {
      // Any input that is not a String-keyed map returns rawObject unchanged, and the template is
      // then not recycled.
      if (rawObj != null) {
        val dObj = (rawObj as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as?
            Map<String, Any?>
        if (dObj != null) {
          val newObject = template.recycle()
          newObject.apply(dObj)
          returnValue = newObject
        }
      }
    } catch (e: IOException) {
      Timber.e(e)
    }

    return returnValue
  }

  private fun constructSetDictionary(obj: Map<String, Any?>, changedKeyPaths: List<String>): Map<String, Any?> {
    val setDictionary = HashMap<String, Any?>()
    for (s in changedKeyPaths) {
      setDictionary[s] = getValueForKeyPath(s, obj)
    }
    return setDictionary
  }

  @JvmStatic
  fun <T : JSONEncodable> deconstructList(objects: List<T>?): List<Map<String, Any?>>? {
    if (objects == null)
      return null

    val list = ArrayList<Map<String, Any?>>()
    for (element in objects) {
      list.add(element.toJSON())
    }
    return list
  }

  @JvmStatic
  fun <K, V> deconstructMap(objectRef: Map<K, V>?): Map<K, Map<String, Any?>> where V : Recyclable<V>, V : JSONEncodable {
    val json = LinkedHashMap<K, Map<String, Any?>>()
    // Throws if objectRef is null. Null values are skipped and insertion order is kept.
    for ((key, value) in objectRef!!) {
      value?.let { json[key] = it.toJSON() }
    }
    return json
  }

  /**
   * Performs a Deep Copy of the Map passed, so the original Map isn't modified
   *
   * @param json, A map to be copied
   * @return the deep copy of Map
   */
  @JvmStatic
  fun deepCopy(json: Map<String, Any?>): Map<String, Any?> {
    val returnObj = HashMap<String, Any?>()

    for (key in json.keys) {
      if (json[key] is Map<*, *>) {
        ((json[key] as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as? Map<String, Any?>)?.let {
          returnObj[key] = deepCopy(it)
        } ?: return returnObj
      } else if (json[key] is List<*>) {
        returnObj[key] = deepCopy(json[key] as List<Any?>)
      } else {
        returnObj[key] = json[key]
      }
    }
    return returnObj
  }

  @JvmStatic
  fun forceSetValueForKeyPath(keyPath: String, value: Any?, objectRef: MutableMap<String, Any?>) {
    val keypaths = keyPath.split(Pattern.quote(".").toRegex()).dropLastWhile { it.isEmpty() }
    val keyPathList = ArrayList<String>(Arrays.asList<String>(*keypaths.toTypedArray()))
    if (keyPathList.size > 0) {
      forceSetValueForKeyPath(value, objectRef, keyPathList)
    }
  }

  @JvmStatic
  fun <T> fromSerializable(serializable: Serializable, c: Class<*>): T? where T : MNObject, T : Recyclable<T> {
    var rObj: MNObject? = null
    try {
      // Round-trips through Gson, so numbers come back as Double and nested objects as maps.
      val map = MapUtils.toMap(serializable)
      // The class argument is passed as the third argument, in the position of the template.
      rObj = MapUtils.constructObject(map, null, c as Class<Any>) as? MNObject
    } catch (e: Exception) {
      Log.e(TAG, "Error casting MNObject JSON Serializable to Map", e)
    }

    return rObj as? T
  }

  @JvmStatic
  fun getKeyPaths(keyPath: String): ArrayList<String> {
    return ArrayList(Arrays.asList<String>(*keyPath.split(Pattern.quote(".").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()))
  }

  private fun getValueForJsonKey(key: String, json: Any): Any? {
    var v: Any? = null
    if (json is List<*>) {
      try {
        // Unlike recursivelyGetValueForKeyPath, this lookup can start at a list and walks nested
        // lists at any depth. An index out of range is not caught here and throws.
        v = json[Integer.parseInt(key)]
      } catch (nfe: NumberFormatException) {
        // the key is not a list index, so there is no value
      }

    } else if (json is Map<*, *>) {
      @Suppress("UNCHECKED_CAST")
      v = (json as? Map<String, Any>)?.get(key)
    }
    return v
  }

  @JvmStatic
  fun getValueForJsonKeyPath(keyPath: String, json: Any): Any? {
    val keyStack = getKeyPaths(keyPath)
    return recursivelyGetValueForJsonKeyPath(keyStack, json)
  }

  @JvmStatic
  fun getValueForKeyPath(keyPath: String, map: Map<String, Any?>): Any? {
    val keyStack = getKeyPaths(keyPath)
    return recursivelyGetValueForKeyPath(keyStack, map)
  }

  @JvmStatic
  fun makeSetDictionary(obj: Map<String, Any?>, changedKeyPaths: Collection<String>): Map<String, Any?> {
    val setDictionary = HashMap<String, Any?>()
    for (s in changedKeyPaths) {
      // Resolved with the JSON walker, so list indexes may appear anywhere in a path.
      val `val` = MapUtils.getValueForJsonKeyPath(s, obj)
      setDictionary[s] = `val`
    }
    return setDictionary
  }

  private fun recurseAllKeyPaths(keyPaths: MutableSet<String>, map: Map<String, Any?>, prefix: String?) {
    for (key in map.keys) {
      // Only the top-level call passes a null prefix, so paths become "a", "a.b", "a.b.c".
      val keyPath = if (prefix != null) "$prefix.$key" else key

      if (map[key] is Map<*, *>) {
        ((map[key] as? Map<*, *>)?.takeIf { subMap -> subMap.keys.all { it is String } } as? Map<String, Any?>)?.let {
          // An empty nested map is recorded as a leaf path, so that an empty object is still
          // listed as changed.
          if (it.isEmpty()) {
            keyPaths.add(keyPath)
          } else {
            recurseAllKeyPaths(keyPaths, it, keyPath)
          }
        } ?: return
      } else {
        keyPaths.add(keyPath)
      }
    }
  }

  @Suppress("UNCHECKED_CAST")
  private fun recursivelyGetValueForJsonKeyPath(keyStack: ArrayList<String>, json: Any): Any? {
    var value: Any?
    if (keyStack.size == 0) {
      return null
    } else if (keyStack.size == 1) {
      return getValueForJsonKey(keyStack[0], json)
    } else {
      val key = keyStack.removeAt(0)
      value = getValueForJsonKey(key, json)
      if (value != null) {
        return recursivelyGetValueForJsonKeyPath(keyStack, value)
      } else {
        return null
      }
    }
  }

  private fun recursivelyGetValueForKeyPath(keyStack: ArrayList<String>, map: Map<String, Any?>): Any? {
    var value: Any? = null
    if (keyStack.size <= 0) {
      return null
    } else if (keyStack.size == 1) {
      return map[keyStack[keyStack.size - 1]]
    } else {
      val key = keyStack.removeAt(0)
      val subValue = map[key]
      if (subValue != null) {
        // A list in the path takes the next segment as its index, so "items.2.name" reads element
        // 2 of "items". If the list is the last segment, the whole list is returned.
        if (subValue is List<*>) {
          if (!keyStack.isEmpty()) {
            val indexStr = keyStack.removeAt(0)
            val index = indexStr.toIntOrNull()

            if (index == null) {
              // A non-numeric segment after a list, such as "items.first", returns null and is not
              // treated as a map key.
              Log.d(TAG, "recursivelyGetValueForKeyPath found a list but found an invalid index: $indexStr")
              return null
            }

            value = if (keyStack.isEmpty()) {
              subValue.getOrNull(index)
            } else {
              // A list element is only followed further when it is a map. A nested list or a
              // scalar in the middle of a path ends the lookup with null.
              recursivelyGetValueForKeyPath(keyStack, subValue.getOrNull(index) as? Map<String, Any?> ?: return null)
            }
          } else {
            value = subValue
          }
        } else if (subValue is Map<*, *>) {
          value = recursivelyGetValueForKeyPath(keyStack, subValue as Map<String, Any?>)
        }
      }
    }
    return value
  }

  @JvmStatic
  fun sanitizeOutbound(json: MutableMap<String, Any?>) {
    // The _id is read before the underscore-prefixed keys are stripped and is put back last. It is
    // the only underscore key that survives.
    val idField = json["_id"]

    //Strip keys prefixed with _, $ or mn_
    for (key in HashSet(json.keys)) {
      if (key.startsWith("_") || key.startsWith("$") || key.startsWith("mn_")) {
        json.remove(key)
      }
    }

    json.remove("security")
    json.remove("id")
    json.remove("searchable_text")
    json.remove("sort_date")

    //Clean up repeat security
    ((json["set_security"] as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as? Map<String, Any?>)?.let {
      val visGroups = (it["vis_groups"] as? List<*>)?.filterIsInstance(String::class.java)
      val readers = (it["readers"] as? List<*>)?.filterIsInstance(String::class.java)
      val writers = (it["writers"] as? List<*>)?.filterIsInstance(String::class.java)
      // Also true when both lists are absent (null == null). In that case set_security collapses
      // to vis_groups only, and vis_groups may itself be null.
      if (readers == writers) {
        json["set_security"] = mapOf("vis_groups" to visGroups)
      }
    }

    idField?.let { json["_id"] = it }
  }

  @JvmStatic
  fun setValueForKeyPath(keyPath: String, value: Any?, objectRef: MutableMap<String, Any?>) {
    // Dots split the path, so a key that itself contains a dot cannot be addressed. Trailing empty
    // segments are dropped, so "a.b." behaves like "a.b".
    val keypaths = keyPath.split(".").dropLastWhile { it.isEmpty() }.toMutableList()
    if (keypaths.size > 1) {
      val lastKey = keypaths.removeAt(keypaths.lastIndex)
      // look up the map that holds the last key
      val key = StringUtils.join(keypaths, ".")
      // Only writes into an existing map at the parent path. If any parent is missing or is not a
      // map with String keys, the call does nothing; use forceSetValueForKeyPath to create the
      // parents.
      val dict = ((MapUtils.getValueForKeyPath(key, objectRef) as? MutableMap<*, *>)?.takeIf { map -> map.keys.all { it is String } } as? MutableMap<String, Any?>) ?: return
      dict[lastKey] = value
    } else if (keypaths.size == 1) {
      objectRef["${keypaths[0]}"] = value
    }
  }

  private fun <T : Any> toMap(obj: T): Map<String, Any> {
    val gson = Gson()
    val json = gson.toJson(obj, obj.javaClass)
    val type = object : TypeToken<Map<String, Any>>() {}.type
    return gson.fromJson(json, type)
  }

  @JvmStatic
  fun updateBoolMap(rawObj: Any?, objectRef: MutableMap<String, Boolean?>) {
    // A map whose values are not all Boolean or null is ignored completely, leaving objectRef
    // unchanged.
    val newBooleanSet = (rawObj as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } && map.values.all { it is Boolean? } } as? Map<String, Boolean?>
    newBooleanSet?.let {
      objectRef.clear()
      for (key in newBooleanSet.keys) {
        objectRef[key] = newBooleanSet[key]
      }
    }
  }

  @JvmStatic
  fun updateList(rawObj: Any?, objectRef: MutableList<String>) {
    // Non-String elements are silently filtered out. A non-list input leaves objectRef untouched.
    val newList = (rawObj as? List<*>)?.filterIsInstance(String::class.java)
    newList?.let {
      objectRef.clear()
      objectRef.addAll(newList)
    }
  }

  @JvmStatic
  fun <T> updateObject(rawObj: Any?, objectRef: T) where T : Recyclable<T>, T : JsonDecodable {
    val noteDictionary = (rawObj as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as? Map<String, Any?>
    noteDictionary?.let {
      objectRef.apply(noteDictionary)
    }
  }

  @JvmStatic
  fun updateSet(rawObj: Any?, objectRef: MutableSet<String>) {
    if (rawObj == null)
      return

    val newSet = when (rawObj) {
      is Set<*> -> rawObj as Set<String>
      is List<*> -> HashSet(rawObj.filterIsInstance(String::class.java))
      is String -> HashSet(listOf(rawObj))
      else -> return
    }

    objectRef.clear()
    objectRef.addAll(newSet)
  }

  fun getDKP(objectRef: MutableMap<String, Any?>, key: String): MutableCollection<String> {
    val variable = objectRef[key]
    // Reuses an existing collection so callers mutate it in place. Otherwise a LinkedHashSet is
    // stored under the key, replacing any non-collection value.
    if (variable != null && variable is MutableCollection<*>) {
      return variable as MutableCollection<String>
    } else {
      val array = LinkedHashSet<String>()
      objectRef[key] = array
      return array
    }
  }

  @JvmStatic
  fun <T> constructObject(rawObj: Any?, alt: T?, c: Class<T>): T? {
    val dObj = (rawObj as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as? Map<String, Any?>
    return ObjectFactory.makePojo(dObj, alt, c)
  }

  private fun deepCopy(json: List<Any?>): List<Any?> {
    val returnObj = ArrayList<Any?>()

    for (i in json.indices) {
      if (json[i] is Map<*, *>) {
        ((json[i] as? Map<*, *>)?.takeIf { map -> map.keys.all { it is String } } as? Map<String, Any?>)?.let {
          returnObj.add(deepCopy(it))
        } ?: return returnObj
      } else if (json[i] is List<*>) {
        returnObj.add(deepCopy(json[i] as List<Any?>))
      } else {
        returnObj.add(json[i])
      }
    }

    return returnObj
  }

  private fun forceSetValueForKeyPath(value: Any?, objectRef: MutableMap<String, Any?>, keypaths: MutableList<String>) {
    if (keypaths.size == 1) {
      objectRef[keypaths[0]] = value
      return
    }

    // Works from the leaf upward. For "a.b.c" with nothing under "a", it wraps the value as {c:
    // value}, then as {b: {c: value}}, and finally stores that under "a".
    val lastObject = keypaths.removeAt(keypaths.size - 1)
    val key = StringUtils.join(keypaths, ".")
    val value2 = MapUtils.getValueForKeyPath(key, objectRef)

    if (value2 == null) {
      val product = HashMap<String, Any?>()
      product[lastObject] = value
      forceSetValueForKeyPath(product, objectRef, keypaths)
    } else {
      ((value2 as? MutableMap<*, *>)?.takeIf { map -> map.keys.all { it is String } } as? MutableMap<String, Any?>)?.let { it[lastObject] = value }
    }
  }
}
