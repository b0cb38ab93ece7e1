package com.gallaza.constellation.services.network

// Typealiases to keep code neat
typealias MapOfStringAny = Map<String, @JvmSuppressWildcards Any>
/**
 * JvmSuppressWildcards keeps the value type exactly Any on the JVM instead of a wildcard type.
 */
typealias MapOfStringAnyNullable = Map<String, @JvmSuppressWildcards Any?>
