/*
 * A Retrofit converter factory that delegates by annotation; returning null tells Retrofit to try
 * the next registered factory.
 */
package com.gallaza.constellation.services.network

import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Chooses the converter by the call's annotation: @Gson goes to the JSON (Gson) factory, @Kotlinx
 * to kotlinx.serialization. A call with neither gets no converter from here.
 */
class QualifiedTypeConverterFactory(
    private val jsonConverterFactory: Converter.Factory,
    private val nonJsonConverterFactory: Converter.Factory
) : Converter.Factory() {

    private fun factoryFor(annotations: Array<out Annotation>): Converter.Factory? {
        // The first Gson or Kotlinx annotation in array order decides; other annotations are
        // skipped.
        for (annotation in annotations) {
            when (annotation) {
                is Gson -> return jsonConverterFactory
                is Kotlinx -> return nonJsonConverterFactory
            }
        }
        return null
    }

    /**
     * For responses, Retrofit passes the method annotations here.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? =
        factoryFor(annotations)?.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? =
        (factoryFor(parameterAnnotations) ?: factoryFor(methodAnnotations))
            ?.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}
