/*
 * Copies raw JSON (String-keyed maps, lists and numbers) into existing objects, collections and
 * maps in place. Object targets go through JsonDecodable.apply. Collection and map targets rebuild
 * their contents, and decodeElement turns each raw value into the element type, which must be
 * reified at the call site. The plain functions with JvmName give Java callers the same
 * operations, and the remaining helpers turn objects and lists into JSON.
 */
package com.gallaza.constellation.utils

import com.gallaza.constellation.components.interfaces.JSONEncodable
import com.gallaza.constellation.components.interfaces.JsonDecodable
import timber.log.Timber
import java.io.IOException
import kotlin.reflect.KClass
import kotlin.reflect.typeOf

/**
 * Applies json to the object in place and returns the object. json may be a String-keyed map or
 * another object, whose toJSON() is applied; anything else, null included, leaves the object
 * unchanged. A decoding error is logged and leaves the object partly applied.
 */
infix fun <T : JsonDecodable> T.applyFrom(json: Any?): T {
    // A JSONEncodable source is applied through its JSON map. A map with any non-String key
    // becomes null, so nothing is applied.
    val map = when (json) {
        is Map<*, *> -> json.asStringKeyedMap()
        is JSONEncodable -> json.toJSON()
        else -> null
    }
    try {
        // Only IOException is caught; fields already applied before the throw keep their new
        // values.
        map?.let { apply(it) }
    } catch (e: IOException) {
        Timber.e(e, "Error applying JSON to %s", javaClass.simpleName)
    }
    return this
}

/**
 * Replaces the elements with those of json when json is a collection; anything else leaves the
 * collection unchanged. Elements already of the element type are taken as they are, maps become
 * new decoded elements (for JsonDecodable element types with a no-argument constructor), numbers
 * are converted between number types, and the rest is dropped.
 */
inline infix fun <reified E> MutableCollection<E>.applyFrom(json: Any?): MutableCollection<E> {
    val raw = json as? Collection<*> ?: return this
    // Applying a collection to itself would clear it before it is read, so that case returns
    // early.
    if (raw === this) return this
    // javaObjectType maps Int to java.lang.Integer and so on, matching the boxed classes
    // decodeElement compares against. A type that is not a class gives null.
    val type = (typeOf<E>().classifier as? KClass<*>)?.javaObjectType
    // Elements are decoded before clear, and unreadable elements are dropped. Example: with E as
    // Long, [1, "x", 2.5] becomes [1L, 2L], because the Integer is converted, the string is
    // dropped and the double is truncated.
    val elements = raw.mapNotNull { if (it is E) it else decodeElement(it, type) as E? }
    clear()
    addAll(elements)
    return this
}

/**
 * Replaces the entries with those of json when json is a map; values are read as the elements of
 * a collection are (see MutableCollection.applyFrom), and entries whose key is not a String or
 * whose value cannot be read are dropped.
 */
inline infix fun <reified V> MutableMap<String, V>.applyFrom(json: Any?): MutableMap<String, V> {
    val raw = json as? Map<*, *> ?: return this
    if (raw === this) return this
    val type = (typeOf<V>().classifier as? KClass<*>)?.javaObjectType
    val entries = raw.entries.mapNotNull { (key, value) ->
        val element = if (value is V) value else decodeElement(value, type) as V?
        if (key is String && element != null) key to element else null
    }
    clear()
    putAll(entries)
    return this
}

/**
 * The same as target.applyFrom(obj), for callers that pass the target first.
 */
@JvmName("applyFromTarget")
fun <T : JsonDecodable> applyFrom(from: T, obj: Any?): T = from.applyFrom(obj)

/**
 * A distinct JVM name keeps this from clashing with the extension above, which compiles to the
 * same parameter list.
 */
@JvmName("applyFromCollection")
inline fun <reified E> applyFrom(from: MutableCollection<E>, obj: Any?): MutableCollection<E> = from.applyFrom(obj)

@JvmName("applyFromMap")
inline fun <reified V> applyFrom(from: MutableMap<String, V>, obj: Any?): MutableMap<String, V> = from.applyFrom(obj)

/**
 * Applies json to the object, or to default when there is no object, and returns the one
 * applied to.
 */
fun <T : JsonDecodable> T?.applyFromNullable(json: Any?, default: T): T? = (this ?: default).applyFrom(json)

/**
 * A raw JSON value read as an element of type: a map decoded into a new element when type is
 * JsonDecodable, a number converted when type is another number type; otherwise null.
 */
@PublishedApi
internal fun decodeElement(raw: Any?, type: Class<*>?): Any? {
    // Without a type, every value that is not already of the element type is dropped.
    type ?: return null
    return when {
        // The element class needs a public no-argument constructor. If it cannot be created, the
        // error is logged and the element is dropped.
        JsonDecodable::class.java.isAssignableFrom(type) && (raw is Map<*, *> || raw is JSONEncodable) -> try {
            (type.newInstance() as JsonDecodable).applyFrom(raw)
        } catch (e: ReflectiveOperationException) {
            Timber.e(e, "Cannot create a %s to apply JSON to", type.simpleName)
            null
        }
        // Only these four target types convert, and conversion truncates or wraps: 2.9 to Integer
        // gives 2. Short, Byte and other number types give null.
        raw is Number -> when (type) {
            java.lang.Double::class.java -> raw.toDouble()
            java.lang.Float::class.java -> raw.toFloat()
            java.lang.Long::class.java -> raw.toLong()
            java.lang.Integer::class.java -> raw.toInt()
            else -> null
        }
        else -> null
    }
}

/**
 * A single non-String key rejects the whole map, while an empty map passes.
 */
@Suppress("UNCHECKED_CAST")
private fun Map<*, *>.asStringKeyedMap(): Map<String, Any?>? = takeIf { map -> map.keys.all { it is String } } as? Map<String, Any?>

/**
 * The JSON form of each object, in order.
 */
fun Iterable<JSONEncodable>.toJson(): List<Map<String, Any?>> = map { it.toJSON() }

/**
 * A distinct JVM name lets Java call the list conversion without clashing with the extension
 * above.
 */
@JvmName("toJsonList")
fun toJson(list: Iterable<JSONEncodable>): List<Map<String, Any?>> = list.toJson()

/**
 * The objects of the list that are of the template's class; null for a null list.
 */
fun <T : Any> asList(list: List<*>?, template: T): List<T>? = list?.filterIsInstance(template.javaClass)

/**
 * A distinct JVM name keeps the extension form from clashing with asList(list, template).
 */
@JvmName("asListOf")
fun <T : Any> List<*>?.asList(template: T): List<T>? = asList(this, template)
