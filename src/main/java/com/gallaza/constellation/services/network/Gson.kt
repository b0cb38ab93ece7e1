/*
 * Runtime-retained marker annotation that NetworkServiceAPI puts on its JSON endpoint methods.
 */
package com.gallaza.constellation.services.network

@Retention(AnnotationRetention.RUNTIME)
annotation class Gson
