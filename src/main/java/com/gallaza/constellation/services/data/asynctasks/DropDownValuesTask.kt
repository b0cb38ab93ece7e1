/*
 * Gathers the distinct values found at a set of dotted key paths across one downloaded collection,
 * for use as drop-down choices. doInBackground hands the meta model to downloadCollection, which
 * builds the request with makeQuery and runs the call. It then walks the JSON body once for each
 * key path and returns a success response that maps each path to its set of values. The context is
 * held weakly, so if it has been collected the task ends with a general error and sends no
 * request.
 */
package com.gallaza.constellation.services.data.asynctasks

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import java.io.IOException
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

abstract class DropDownValuesTask(context: Context, private val keyPaths: Set<String>, private val metaModel: BaseMetaModel)
    : CompositeAsyncTask<Void, Void, DataMediatorResponse<Map<String, Set<String>>>>() {

    /**
     * A weak reference does not keep the context alive; downloadCollection reads it once, just
     * before building the call.
     */
    private val context: WeakReference<Context> = WeakReference(context)

    /**
     * Returns an error response for a missing collection name, a missing context, a status of 400
     * or above, cancellation or an IOException; otherwise it returns a success response, even when
     * parsing stops early.
     */
    private fun downloadCollection(baseMetaModel: BaseMetaModel): DataMediatorResponse<Map<String, Set<String>>> {
        try {
            val collectionName = baseMetaModel.collection?.toString() ?: return DataMediatorUtils.getGeneralErrorResponse()
            val query = makeQuery(keyPaths)

            val network = DataMediator.getInstance().network
            val context = context.get() ?: return DataMediatorUtils.getGeneralErrorResponse()
            val call = network.downloadCollection(collectionName, query, null, context)
            val response = DataMediatorUtils.processCall(call, this)

            // Status is checked before cancellation, so a failed request reports its status code
            // even if the task was also cancelled.
            if (response.code() >= 400) {
                return DataMediatorUtils.getBadStatusCodeResponse(response.code())
            }
            if (isCancelled) {
                return DataMediatorUtils.getCancelledResponse()
            }

            val valuesMap = hashMapOf<String, MutableSet<String>>()
            try {
                for (keyPath in keyPaths) {
                    // get lowest level key from json object
                    val keyItems = keyPath.split("\\.".toRegex(), 0)
                    // Kotlin's split keeps trailing empty segments, so "a.b." gives ["a", "b",
                    // ""]; taking items up to the last non-empty one yields keys ["a", "b"].
                    val nonEmptyItems = keyItems.indexOfLast { it.isNotEmpty() }
                    val keys = if (keyItems.isNotEmpty() && nonEmptyItems >= 0) {
                        keyItems.take(nonEmptyItems + 1)
                    } else {
                        emptyList()
                    }.toTypedArray()
                    // For "location.city", levelsToDig is 1: the loop below steps into the
                    // "location" object, and "city" is read from it.
                    val levelsToDig = keys.size - 1
                    val valueSet = hashSetOf<String>()

                    // The body is parsed again for every key path. An object without the nested
                    // object gives no value.
                    val json = JSONObject(response.body())
                    if (json.has(collectionName)) {
                        val objects = json.getJSONArray(collectionName)
                        for (i in 0..(objects.length() - 1)) {
                            var item: JSONObject? = objects.getJSONObject(i)
                            for (k in 0..(levelsToDig - 1)) {
                                item = item?.optJSONObject(keys[k])
                            }
                            // An item whose nested objects or final key are missing adds nothing,
                            // because optJSONObject yields null along the way.
                            if (item != null && item.has(keys[levelsToDig])) {
                                val value = item.getString(keys[levelsToDig])
                                // JSONObject.getString turns a JSON null into the text "null", so
                                // that text is skipped along with empty strings; the set drops
                                // duplicates.
                                if (value != null && value != "null" && !value.isEmpty()) {
                                    valueSet.add(value)
                                }
                            }
                        }
                    }
                    // Every path that is processed gets an entry, even when its set is empty or
                    // the body lacks the collection key.
                    valuesMap[keyPath] = valueSet
                }
            } catch (e: JSONException) {
                // A parse error ends the loop but still returns success; paths not reached by then
                // have no entry in the map.
                Log.e(TAG, "Error parsing JSON", e)
            }

            return DataMediatorSuccessResponse(valuesMap)
        } catch (e: IOException) {
            return DataMediatorUtils.getNetworkExceptionResponse(e)
        }
    }

    /**
     * Requests only the key paths' fields, joined with commas, and at most 10000 objects; with no
     * key paths the fields parameter is left out.
     */
    private fun makeQuery(keyPaths: Set<String>): Map<String, String> {
        val query = hashMapOf<String, String>()
        if (keyPaths.isNotEmpty()) {
            query["fields"] = TextUtils.join(",", keyPaths)
        }
        query["limit"] = "10000"
        return query
    }

    override fun doInBackground(vararg voids: Void): DataMediatorResponse<Map<String, Set<String>>> {
        return downloadCollection(metaModel)
    }

    companion object {
        private val TAG = DropDownValuesTask::class.java.simpleName
    }
}
