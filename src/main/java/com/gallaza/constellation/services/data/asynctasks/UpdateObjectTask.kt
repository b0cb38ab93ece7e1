/*
 * Fetches one object by id from the network and stores it in the local database, asking only for
 * changes since the object's stored "changed_since" value unless forceUpdate is set. In
 * doInBackground, the stored stamp is read and added to the query map that was passed to the
 * constructor, so a caller's map is changed. A status of 400 or higher, or cancellation, ends the
 * task with a failure response. Otherwise saveObject cleans the returned body, stamps it with the
 * current UTC time and upserts it. Subclasses receive the response in onPostExecute.
 */
package com.gallaza.constellation.services.data.asynctasks

import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.utils.DateFormat
import com.gallaza.constellation.utils.MapUtils

import java.io.IOException
import java.util.HashMap

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

abstract class UpdateObjectTask(val id: String, val metaModel: BaseMetaModel, val query: MutableMap<String, String> = HashMap(), val forceUpdate: Boolean = false) : CompositeAsyncTask<Void, Void, DataMediatorResponse<Void>>() {

    protected abstract override fun onPostExecute(result: DataMediatorResponse<Void>?)

    /**
     * Returns null when no object with this id is stored locally, which makes the request fetch
     * the object without a date filter.
     */
    private fun getChangedSinceDateString(): String? {
        val yamlObject = DataMediator.instance.database.getObject(id) ?: return null
        return MapUtils.cast(yamlObject["changed_since"], null, String::class.java)
    }

    private fun saveObject(objectMap: Map<String, Any>?, metaModel: BaseMetaModel) {
        // A missing or empty body means there is nothing to save, so no new stamp is written and
        // the old filter date stays.
        if (objectMap == null || objectMap.keys.isEmpty()) {
            return
        }

        val map = DataMediatorUtils.sanitizeNetworkObject(objectMap, metaModel).toMutableMap()

        // Add changed since to object map
        val dateTime = DateTime().toDateTime(DateTimeZone.UTC)
        // The stamp records when the object was saved here, so the next update asks only for
        // changes made after this moment.
        val changedSince = dateTime?.toString(DateFormat.ISO8601Date.toString()) ?: return
        map["changed_since"] = changedSince

        // Dont' save if the object is not supported or not valid
        val objectWrapper = DatabaseUpsertRequest.fromRawJson(map)
        DataMediator.instance.database.saveObject(objectWrapper ?: return)
    }

    override fun doInBackground(vararg params: Void?): DataMediatorResponse<Void> {
        // Set changed since date.
        val changedGreaterThan = getChangedSinceDateString()
        // With forceUpdate, the date filter is left off and the full object is requested.
        if (changedGreaterThan != null && !forceUpdate) {
            query["changed_since"] = changedGreaterThan
        }

        try {
            // Execute request for object changes since last updated
            val call = DataMediator.instance.network.api.getObject(id, metaModel.collection.name, query)
            val result = DataMediatorUtils.processCall(call, this)
            if (result.code() >= 400) {
                return DataMediatorUtils.getBadStatusCodeResponse(result.code())
            } else if (isCancelled) {
                return DataMediatorUtils.getCancelledResponse()
            }

            // Save object changes locally
            saveObject(result.body(), metaModel)
            return DataMediatorSuccessResponse()
        } catch (e: IOException) {
            return DataMediatorUtils.getNetworkExceptionResponse(e)
        } catch (e: IllegalArgumentException) {
            return DataMediatorUtils.getNetworkExceptionResponse(e)
        }
    }
}
