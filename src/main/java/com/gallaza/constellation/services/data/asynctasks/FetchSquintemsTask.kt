/*
 * Fetches squintems from the server and hands them to a callback. getQuery chooses the request
 * parameters: a map query takes priority, a threat stream filter is used otherwise, and with
 * neither the request has no parameters. doInBackground sends that query for the squintems
 * collection and turns each returned object map into a Squintem. It wraps the list in a success
 * response, or returns an error response, and onPostExecute passes the result to the callback.
 */
package com.gallaza.constellation.services.data.asynctasks

import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.apps.map.models.MapQuery
import com.gallaza.constellation.ui.apps.threatstreams.models.Squintem
import com.gallaza.constellation.ui.apps.threatstreams.models.ThreatStreamFilter

class FetchSquintemsTask(private val mapQuery: MapQuery?,
                         private val threatStream: ThreatStreamFilter?,
                         private val callback: (DataMediatorResponse<List<Squintem>>?) -> Unit) :
        CompositeAsyncTask<Void, Void, DataMediatorResponse<List<Squintem>>>() {

    // Fields requested for map queries
    private val projections: List<String> = listOf(
            Squintem.Keys.DATE_MS,
            Squintem.Keys.HEADER,
            Squintem.Keys.TAG,
            Squintem.Keys.LATITUDE,
            Squintem.Keys.LONGITUDE,
            Squintem.Keys.TYPE
    )

    private fun getQuery(): Map<String, String> {
        if (mapQuery != null) {
            val query = hashMapOf<String, String>()

            query["maxcount"] = "${mapQuery.maxCount}"
            query["source"] = "stream"
            QueryUtils.applyGeobox(query, mapQuery.geobox)
            QueryUtils.applyDateFilter(query, mapQuery.startDate, mapQuery.endDate, mapQuery.dateFilterType)
            QueryUtils.applyTagFilter(query, mapQuery.tag)
            // The projection limits the returned fields to the six keys in projections.
            QueryUtils.applyProjection(query, projections)

            return query
        } else if (threatStream != null) {
            // Start constructing query
            val query = hashMapOf<String, String>()

            // Threat stream requests are capped at 100 items, with starred sent as "true" or
            // "false" and type added only when set.
            query["limit"] = "100"
            query["source"] = threatStream.source.key
            query["concepts"] = threatStream.phrase.joinToString(",")
            query["important"] = threatStream.starred.toString()
            threatStream.type?.let {
                query["type"] = it
            }
            query["sortby"] = threatStream.sort.key

            // Apply filters
            QueryUtils.applyLocation(query, threatStream.location)
            QueryUtils.applyTagFilter(query, threatStream.tags)

            // Drop parameters with blank values
            val nullQueryFields = query.filterValues { it.isBlank() }
            nullQueryFields.forEach {
                query.remove(it.key)
            }

            return query
        } else {
            return emptyMap()
        }
    }

    override fun doInBackground(vararg p0: Void?): DataMediatorResponse<List<Squintem>> {

        try {
            val collectionName = MongoCollection.squintems.toString()
            val call = DataMediator.getInstance().network.api.getObjects(collectionName, getQuery())
            val response = DataMediatorUtils.processCall(call, this)

            // Here cancellation is checked before the status code, the reverse of the order in
            // DropDownValuesTask.
            if (isCancelled) {
                return DataMediatorUtils.getCancelledResponse()
            }

            if (response.code() >= 400) {
                return DataMediatorUtils.getBadStatusCodeResponse(response.code())
            }

            @Suppress("UNCHECKED_CAST")
            val squintemMap = response.body()?.get(collectionName) as? List<Map<String, Any>> ?: emptyList()
            val squintems = squintemMap.map { Squintem().also { squintem -> squintem.apply(it) } }

            return DataMediatorSuccessResponse(squintems)

        } catch (e: Exception) {
            return DataMediatorUtils.getNetworkExceptionResponse(e)
        }

    }

    /**
     * Forwards the result, success or error, to the callback given at construction.
     */
    override fun onPostExecute(result: DataMediatorResponse<List<Squintem>>?) {
        callback(result)
    }

}
