/*
 * Builds Couchbase Lite query expressions and turns query results into maps. The list combiners
 * fold a list into one AND or OR chain and return null for an empty list. equalToAny and likeAny
 * join comparisons of the receiver with OR. fixMap rewrites 0L and 1L values as booleans.
 */
package com.gallaza.constellation.utils.extensions

import com.couchbase.lite.Expression
import com.couchbase.lite.Result

fun List<Expression>.combineWithAndExpression(): Expression? {
    val first = this.firstOrNull() ?: return null
    // Seeding the fold with the first item and skipping index 0 keeps that item from being
    // combined with itself, so [a, b, c] gives (a AND b) AND c.
    return this.foldIndexed(first) { index, accumulator, nextItem ->
        if (index == 0) accumulator
        else accumulator.and(nextItem)
    }
}

fun List<Expression>.combineWithOrExpression(): Expression? {
    val first = this.firstOrNull() ?: return null
    return this.foldIndexed(first) { index, accumulator, nextItem ->
        if (index == 0) accumulator
        else accumulator.or(nextItem)
    }
}

fun Expression.equalToAny(vararg expression: Expression): Expression {
    // Index 0 replaces the receiver with receiver = x, and each later item adds OR receiver =
    // item, so (x, y) gives (this = x) OR (this = y). With no arguments, the receiver comes back
    // unchanged.
    return expression.foldIndexed(this) { index, accumulator, nextItem ->
        when (index) {
            0 -> accumulator.equalTo(nextItem)
            else -> accumulator.or(equalTo(nextItem))
        }
    }
}

fun Expression.likeAny(vararg expression: Expression): Expression {
    return expression.foldIndexed(this) { index, accumulator, nextItem ->
        when (index) {
            0 -> accumulator.like(nextItem)
            else -> accumulator.or(like(nextItem))
        }
    }
}

fun MutableMap<String, Any?>.fixMap(): Map<String, Any?> {
    forEach { entry ->
        val value = entry.value
        when {
            // Every Long 0 or 1 becomes a boolean, whatever the field means. Nested maps with only
            // String keys are fixed recursively, and the receiver itself is returned after being
            // changed in place.
            value == 0L -> this[entry.key] = false
            value == 1L -> this[entry.key] = true
            value is Map<*, *> && value.keys.all { key -> key is String } -> {
                @Suppress("UNCHECKED_CAST")
                val mapFixed = (value.toMutableMap() as MutableMap<String, Any?>).fixMap()
                this[entry.key] = mapFixed
            }
        }
    }
    return this
}

fun Result.toMapFixed() = this.toMap().toMutableMap().fixMap()
