/*
 * Null-check helpers that run a block only when every argument is non-null, handing the block the
 * values already smart-cast to their non-null types.
 */
package com.gallaza.constellation.utils

/**
 * Runs block with the values when none of them is null, and returns its result; otherwise
 * returns null without running it.
 */
inline fun <A : Any, B : Any, R> ifNotNull(a: A?, b: B?, block: (A, B) -> R): R? =
        if (a != null && b != null) block(a, b) else null

inline fun <A : Any, B : Any, C : Any, R> ifNotNull(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
        if (a != null && b != null && c != null) block(a, b, c) else null
