/*
 * Runtime-retained marker annotation, so reflection can find it on any declaration that carries
 * it.
 */
package com.gallaza.constellation.services.network

@Retention(AnnotationRetention.RUNTIME)
annotation class Kotlinx
