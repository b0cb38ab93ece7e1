/*
 * Follows the same fetch pattern as fetchObjectAsync, typed to Version through VersionMetaModel.
 * It takes the DataMediator as a parameter rather than reading its singleton.
 */
package com.gallaza.constellation.services.data.coroutines

import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.other.versions.metamodels.VersionMetaModel
import com.gallaza.constellation.ui.other.versions.models.Version
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

/**
 * Fetches the version record with the given key ("neutron" for the server, "android" for the app)
 * from the versions collection.
 */
object FetchVersion {
    suspend fun fetchVersionAsync(dataMediator: DataMediator, name: String): Deferred<DataMediatorResponse<Version>> =
        coroutineScope {
            async(Dispatchers.IO) {
                try {
                    val metaModel = VersionMetaModel.shared
                    // name is passed where getObject takes the object id, with an empty query map.
                    val response = dataMediator.network.api.getObject(name, metaModel.collection.name, mapOf()).execute()
                    if (response.code() >= 400) {
                        return@async DataMediatorUtils.getBadStatusCodeResponse<Version>(response.code())
                    }
                    // A reply below 400 with no body becomes a general error rather than a null
                    // Version.
                    val body = response.body() ?: return@async DataMediatorUtils.getGeneralErrorResponse<Version>()
                    DataMediatorSuccessResponse(metaModel.makeObject(DataMediatorUtils.sanitizeNetworkObject(body, metaModel)))
                } catch (e: Exception) {
                    // Every exception, including ones from sanitizing or building the object, is
                    // logged and reported as a network exception response.
                    Timber.e(e)
                    DataMediatorUtils.getNetworkExceptionResponse<Version>(e)
                }
            }
        }
}
