/*
 * Asks the server how many squintems match a map query, without fetching the squintems themselves.
 * getQuery builds a string map with fixed "maxcount" and "source" entries, then adds geobox, date
 * and tag entries through QueryUtils. doInBackground sends that map to getObjects for the
 * squintems collection and reads the "count" field of the reply. Cancellation, status codes of 400
 * or more, and IOException each become their own error response. onPostExecute passes whatever
 * response results to the callback.
 */
package com.gallaza.constellation.services.data.asynctasks

import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.apps.map.models.MapQuery

import java.io.IOException

class GetSquintemsCountTask(
    private val mapQuery: MapQuery,
    private val callback: (DataMediatorResponse<Int>?) -> Unit
) : CompositeAsyncTask<Void, Void, DataMediatorResponse<Int>>() {

    private fun getQuery(): Map<String, String> {
        val map = hashMapOf<String, String>(
            Pair("maxcount", "0"),
            Pair("source", "stream")
        )

        // Geobox
        QueryUtils.applyGeobox(map, mapQuery.geobox)

        // Date filter
        QueryUtils.applyDateFilter(map, mapQuery.startDate, mapQuery.endDate, mapQuery.dateFilterType)

        // Tag filter
        QueryUtils.applyTagFilter(map, mapQuery.tag)

        return map
    }

    override fun doInBackground(vararg params: Void?): DataMediatorResponse<Int> {
        return try {
            val call = DataMediator.getInstance().network.api.getObjects(MongoCollection.squintems.toString(), getQuery())
            val response = DataMediatorUtils.processCall(call, this)

            // Cancellation is checked only after processCall returns, and before the status code,
            // so a cancelled task reports cancelled even when the status was an error.
            if (isCancelled) {
                return DataMediatorUtils.getCancelledResponse()
            }

            if (response.code() >= 400) {
                return DataMediatorUtils.getBadStatusCodeResponse(response.code())
            }

            val body = response
                .body()

            // A missing count, or one not parsed as a Double, becomes 0; a value of 12.0 becomes
            // 12.
            val count: Int = (body?.get("count") as? Double)?.toInt() ?: 0

            return DataMediatorSuccessResponse(count)
        } catch (ex: IOException) {
            DataMediatorUtils.getNetworkExceptionResponse(ex)
        }
    }

    override fun onPostExecute(response: DataMediatorResponse<Int>?) {
        callback(response)
    }
}
