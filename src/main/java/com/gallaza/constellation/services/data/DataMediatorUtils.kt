/*
 * Helpers that sit between network calls and the local database held by DataMediator. Network JSON
 * is reshaped by sanitizeNetworkObject into a document the local store accepts, then saved through
 * DatabaseUpsertRequest, either merged with dirty-key-path bookkeeping in saveJsonLocally or as a
 * plain save. Failures become DataMediatorExceptionResponse objects carrying a UserMessage, which
 * updateLoadingStatus maps onto loading state. App ordering and the default app are read from user
 * and domain settings on DataMediator, and the database meta object must already be stored under
 * "database_meta_object" before databaseMetaObject, recentUserProfile or
 * updateLastCollectionUpdate are used, or they throw.
 */
package com.gallaza.constellation.services.data

import android.content.Context
import android.text.TextUtils
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.models.App
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.exceptions.DataMediatorException
import com.gallaza.constellation.services.data.interfaces.CompositeTask
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.CancellableCallWrapper
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.services.database.DatabaseMetaObject
import com.gallaza.constellation.services.database.DatabaseWrapper
import com.gallaza.constellation.ui.other.profile.models.UserProfile
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.PreferenceUtils
import java.io.IOException
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import timber.log.Timber
import retrofit2.Call
import retrofit2.Response

@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate")
object DataMediatorUtils {

    private val TAG = DataMediatorUtils::class.java.simpleName

    // PUBLIC

    fun checkObjectExists(id: String): Boolean {
        val mediator = DataMediator.getInstance()
        // True when the mediator's database returns any object for the id, so this checks presence
        // by id only, not content.
        return mediator.database.getObject(id) != null
    }

    fun generateDatabaseUpsert(database: DatabaseWrapper, json: Map<String, Any>): DatabaseUpsertRequest? {
        // The _id is cast to String with a null fallback, so a missing or non-string _id skips the
        // lookup and the method returns null.
        val id = MapUtils.cast(json["_id"], null, String::class.java)
        id?.let {
            val localData = database.getObject(it)
            val rev = localData?.let { data -> MapUtils.cast(data["_rev"], null, String::class.java) }
            return DatabaseUpsertRequest(it, json)
        }
        return null
    }

    fun <T> getBadStatusCodeResponse(code: Int): DataMediatorExceptionResponse<T> {
        // For example, code 503 gives the log message "Bad status code: 503", and the same code is
        // passed as the format argument of the user-facing warning string.
        val message = String.format("Bad status code: %s", code)
        val exception = DataMediatorException(
            message,
            code = code,
            userMessage = UserMessage(
                R.string.warning_network_code, arrayOf(code), 0
            )
        )
        return DataMediatorExceptionResponse(exception)
    }

    fun <T> getCancelledResponse(): DataMediatorExceptionResponse<T> {
        val message = "Data call was cancelled"
        val exception =
            DataMediatorException(message, false, userMessage = UserMessage(R.string.warning_operation_interrupted))
        return DataMediatorExceptionResponse(exception)
    }

    val databaseMetaObject: DatabaseMetaObject
        get() {
            // The object is fetched by its fixed id on every access, not cached; when it is absent
            // a NullPointerException is thrown instead of returning null.
            val metaObject: DatabaseMetaObject? =
                DataMediator.getInstance().getObject(DatabaseMetaObject(), "database_meta_object")
            metaObject?.let { return it } ?: throw NullPointerException("The database meta object was never initialized")
        }

    // The user's default app wins over the domain's, which wins over the saved preference
    fun getDefaultApp(context: Context): String {
        // takeUnless turns blank strings into null, so an empty setting falls through to the next
        // source; a user value of " " loses to a non-blank domain value.
        val userDefaultApp = DataMediator.getInstance().userSettings?.defaultApp?.takeUnless { it.isBlank() }
        val domainDefaultApp =
            DataMediator.getInstance().recentUserDomain?.authenticationSettings?.defaultApp?.takeUnless { it.isBlank() }
        val preferenceDefaultApp = PreferenceUtils.getDefaultAppPreference(context).takeUnless { it.isBlank() }
        return when {
            userDefaultApp != null -> {
                // A value won from user or domain settings is written back to preferences, so it
                // is still found later when those settings are unavailable; a preference hit needs
                // no write.
                PreferenceUtils.setDefaultApp(context, userDefaultApp)
                userDefaultApp
            }
            domainDefaultApp != null -> {
                PreferenceUtils.setDefaultApp(context, domainDefaultApp)
                domainDefaultApp
            }
            preferenceDefaultApp != null -> preferenceDefaultApp
            else -> {
                // With no source, "none" is both stored and returned, so later calls take the
                // preference branch.
                PreferenceUtils.setDefaultApp(context, "none")
                "none"
            }
        }
    }

    fun <T> getGeneralErrorResponse(): DataMediatorExceptionResponse<T> {
        val message = "General error"
        val exception = DataMediatorException(message, false, userMessage = UserMessage(R.string.warning_error))
        return DataMediatorExceptionResponse(exception)
    }

    fun <T> getNetworkExceptionResponse(e: Exception): DataMediatorExceptionResponse<T> {
        // String concatenation renders a null exception message as the text "null".
        val message = "Failed to make the request: " + e.message
        Timber.e(e, message)
        return DataMediatorExceptionResponse(DataMediatorException(message, true, userMessage = UserMessage(R.string.warning_network)))
    }

    // Returns a list of apps the user has permission to
    fun getOrderedApps(context: Context, getDefault: Boolean = false): List<App> {
        val currentRoles = DataMediator.getInstance().currentRoles
        // The enabled apps may be stored in different places in the user or domain settings, so inspect multiple objects
        val objectEnabledApps = DataMediator.getInstance().recentUserDomain?.authenticationSettings?.enabledApps
        val userEnabledApps = DataMediator.getInstance().userSettings?.enabledApps?.toMutableList()
        // With getDefault only the domain list is used and the user's ordering is ignored; a
        // missing list yields an empty result either way.
        val enabledApps = if (getDefault) {
            objectEnabledApps ?: return listOf()
        } else {
            // The user's enabled apps ordering, if it exists, overrides the domain default
            userEnabledApps ?: objectEnabledApps ?: return listOf()
        }
        val apps = App.values().toMutableList()
        // sortBy is stable and indexOf gives -1 for keys not in enabledApps, so those apps move to
        // the front in enum order, followed by enabled ones in list order; enabled [b, a] with
        // enum order a, b, c gives c, b, a.
        apps.sortBy { enabledApps.indexOf(it.key) }
        // Mark the enabled apps as visible
        apps.forEach {app ->
            app.visible = enabledApps.contains(app.key)
        }
        val accessibleApps = arrayListOf<App>()
        apps.forEach {
            // An app is kept only when the current roles have a permission entry for its key with
            // isGet true; a missing entry drops the app even if it is enabled.
            if (currentRoles.permissions[it.key]?.isGet == true){
                accessibleApps.add(it)
            }
        }
        return accessibleApps
    }

    // Returns a list of visible apps the user has permission to
    fun getOrderedVisibleApps(context: Context, getDefault: Boolean = false): List<App> {
        // Filtering relies on the visible flags getOrderedApps has just set, so permitted but not
        // enabled apps are removed here.
        return DataMediatorUtils.getOrderedApps(context, getDefault).filter { it.visible }
    }

    // Returns current user profile
    val recentUserProfile: UserProfile?
        get() {
            // Return the current user profile
            val userObjectId = databaseMetaObject.recentUserDomain?.userProfileId
            // Reads through databaseMetaObject, so this throws when the meta object is absent, and
            // gives null when there is no recent domain or profile id.
            userObjectId?.let {
                return DataMediator.getInstance().getObject(UserProfile(), it)
            }
            return null
        }

    fun logException(tag: String, response: DataMediatorResponse<*>) {
        try {
            // A failed response is detected by execute() throwing DataMediatorException, which is
            // then logged; a success only writes a debug line.
            response.execute()
            Timber.d("No DataMediatorException")
        } catch (exception: DataMediatorException) {
            logException(tag, exception)
        }
    }

    fun makeBaseQuery(fields: Set<String>): Map<String, Any> {
        val query = makeBaseQuery()
        // An empty set leaves only the limit in the query; fields {a, b} adds fields = "a,b".
        if (fields.isNotEmpty()) {
            query["fields"] = TextUtils.join(",", fields)
        }
        return query
    }

    @Throws(IOException::class)
    fun <U> processCall(call: Call<U>, tasks: CompositeTask): Response<U> {
        // The call is registered with tasks while it runs so the composite can cancel it;
        // execute() blocks the current thread until the response arrives.
        val task = CancellableCallWrapper(call)
        tasks.addTask(task)
        val response = call.execute()
        tasks.removeTask(task)
        return response
    }

    // Returns json that is suitable for Couchbase LITE
    fun sanitizeNetworkObject(json: Map<String, Any?>, metaModel: BaseMetaModel): Map<String, Any?> {
        val objectJson: MutableMap<String, Any?> = json.toMutableMap()
        // Copy all of the json, virtually 1:1 EXCEPT:
        // 1. Set the _id field
        // 2. Set the mn_view field
        // 3. Set sort_date and searchable_text, if possible
        // 4. Remove starting '$' symbols from certain fields
        objectJson["_id"] = objectJson.remove("id")
        objectJson["mn_view"] = metaModel.view.toString()
        metaModel.dateKeyPath?.let {
            // The key path is resolved against the original json, not the modified copy.
            objectJson["sort_date"] = MapUtils.getValueForKeyPath(it, json)
        }
        val searchableText = metaModel.nameKeyPath?.let { MapUtils.getValueForKeyPath(it, json) }
        // searchable_text is always present, falling back to an empty string when there is no name
        // key path or it resolves to null.
        objectJson["searchable_text"] = searchableText ?: ""
        // Strip the leading "$" from these keys
        objectJson.remove("\$writable")?.let {
            objectJson["writable"] = it
        }
        objectJson.remove("\$visibility_writable")?.let {
            objectJson["visibility_writable"] = it
        }
        val cleanedUpJson = mutableMapOf<String, Any?>()
        for ((key, value) in objectJson) {
            // Only top-level values are passed through; each one is converted by
            // ensureValueCompatibleWithCBL before storage.
            cleanedUpJson[key] = DatabaseWrapper.ensureValueCompatibleWithCBL(value)
        }
        return cleanedUpJson
    }

    fun saveJsonLocally(database: DatabaseWrapper, json: MutableMap<String, Any?>, changedKeyPaths: Collection<String>) {
        // A missing or non-string _id returns without saving anything.
        val objectId = json["_id"] as? String ?: return
        // Determine how we should handle this document based on what currently exists in the database
        val localObject = database.getObject(objectId) as? MutableMap<String, Any?>
        // A new document, or a change that includes _id, is saved whole from the incoming json
        // without any dirty key paths.
        if (localObject == null || changedKeyPaths.contains("_id")) {
            DatabaseUpsertRequest.fromRawJson(json)?.let { database.saveObject(it) }
        } else {
            // First, combine the incoming and local server dkp's
            val serverDKPs = MapUtils.getDKP(json, "mn_server_dkp")
            // The server dirty key paths become the union of incoming and local entries.
            serverDKPs.addAll(MapUtils.getDKP(localObject, "mn_server_dkp"))
            // Combine the local and incoming CBL dkp's, making sure to include any forcibly updated key paths
            val combinedCBLDKPs = MapUtils.getDKP(json, "mn_cbl_dkp")
            // Forced key paths are added even if the incoming json did not list them as changed.
            combinedCBLDKPs.addAll(changedKeyPaths)
            // If the server dkp's aren't empty just include it as a changed key path
            if (serverDKPs.isNotEmpty()) {
                combinedCBLDKPs.add("mn_server_dkp")
            }
            // The upsert carries the combined key paths so the save knows which fields changed.
            DatabaseUpsertRequest.fromRawJson(json, combinedCBLDKPs)?.let { database.saveObject(it) }
        }
    }

    // NOTE: Partial objects are saved without any forcibly modified key paths
    fun savePartialObject(json: MutableMap<String, Any>, metaModel: BaseMetaModel) {
        // The json passes through sanitizeNetworkObject and the meta model's object before toJSON,
        // so it is stored in the same shape as a full network object.
        val object_ = metaModel.makeObject(sanitizeNetworkObject(json, metaModel))
        DatabaseUpsertRequest.fromRawJson(object_.toJSON())?.let { DataMediator.getInstance().database.saveObject(it) }
    }

    fun updateLastCollectionUpdate(localCollectionName: String) {
        val databaseMetaObject = databaseMetaObject
        // With no recent domain this is a no-op and the meta object is not re-saved.
        if (databaseMetaObject.recentUserDomain == null) return
        // The timestamp is stored in UTC under the collection name, and the whole meta object is
        // then re-serialized and saved.
        databaseMetaObject.recentUserDomain?.lastCollectionUpdates?.put(localCollectionName, DateTime.now(DateTimeZone.UTC))
        DatabaseUpsertRequest.fromRawJson(databaseMetaObject.toJSON())?.let { DataMediator.getInstance().database.saveObject(it) }
    }

    fun updateLoadingStatus(loading: LoadingLiveData, loadingKey: String, result: DataMediatorResponse<*>?, type: String? = null) {
        // A null or other response type matches no branch, so the loading status is left
        // unchanged.
        when (result) {
            is DataMediatorSuccessResponse<*> -> loading.updateLoadingStatus(loadingKey, LoadingStatus(false, SuccessCode.SUCCESS))
            is DataMediatorExceptionResponse<*> -> {
                val exception = result.exception
                // A null code counts as 0, so only codes above 400 without a user message get the
                // network warning; code 404 gets it, while code 400 falls to ERROR_GENERAL.
                if (exception.userMessage == null && (exception.code ?: 0) > 400) {
                    loading.updateLoadingStatus(loadingKey, LoadingStatus(false, SuccessCode.ERROR_CUSTOM_MESSAGE, UserMessage(R.string.warning_network)))
                } else if (exception.userMessage != null) {
                    loading.updateLoadingStatus(loadingKey, LoadingStatus(false, SuccessCode.ERROR_CUSTOM_MESSAGE, exception.userMessage))
                } else {
                    loading.updateLoadingStatus(loadingKey, LoadingStatus(false, SuccessCode.ERROR_GENERAL))
                }
            }
        }
    }

    fun logException(tag: String, e: DataMediatorException) {
        Timber.e(e, "DataMediatorException")
    }

    fun makeBaseQuery(): MutableMap<String, Any> {
        val query = HashMap<String, Any>()
        // The limit is stored as a string, and the map is mutable so callers such as
        // makeBaseQuery(fields) can add keys.
        query["limit"] = "50000"
        return query
    }
}
