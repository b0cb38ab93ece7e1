/*
 * Runs a blocking Retrofit call for one object on the IO dispatcher and turns every outcome into a
 * DataMediatorResponse. The outcome is a bad status code, an empty body, a caught exception, or
 * the built object; nothing is thrown to the caller.
 */
package com.gallaza.constellation.services.data.coroutines

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.metamodels.interfaces.JsonConvertible
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

/**
 * Fetches one object from the server and builds it through its meta model; nothing is stored.
 */
object FetchObject {
    suspend fun fetchObjectAsync(
        metaModel: BaseMetaModel,
        id: String,
        query: Map<String, Any>? = null
    ): Deferred<DataMediatorResponse<JsonConvertible>> = coroutineScope {
        async(Dispatchers.IO) {
            try {
                // execute() blocks the thread, which is why this runs on Dispatchers.IO; a null
                // query is sent as an empty map.
                val response = DataMediator.getInstance().network.api
                    .getObject(id, metaModel.collection.name, query ?: mapOf())
                    .execute()
                // Any code of 400 or more counts as failure; 1xx to 3xx codes fall through to the
                // body check.
                if (response.code() >= 400) {
                    return@async DataMediatorUtils.getBadStatusCodeResponse<JsonConvertible>(response.code())
                }
                val body = response.body() ?: return@async DataMediatorUtils.getGeneralErrorResponse<JsonConvertible>()
                DataMediatorSuccessResponse(metaModel.makeObject(DataMediatorUtils.sanitizeNetworkObject(body, metaModel)))
            } catch (e: Exception) {
                Timber.e(e)
                DataMediatorUtils.getNetworkExceptionResponse<JsonConvertible>(e)
            }
        }
    }
}
