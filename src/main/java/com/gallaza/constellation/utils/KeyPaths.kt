package com.gallaza.constellation.utils

/**
 * Joins the parts that are neither null nor empty into a dotted key path, e.g. ("overview", null,
 * "date") gives "overview.date".
 */
fun makeKeyPath(vararg parts: String?): String = parts.filterNot { it.isNullOrEmpty() }.joinToString(".")

/**
 * The key path of part under this one: "overview" makeKeyPath "date" is "overview.date".
 */
infix fun String?.makeKeyPath(part: String?): String = makeKeyPath(this, part)

/**
 * This key as a key path: empty for null.
 */
fun String?.makeKeyPath(): String = makeKeyPath(this)
