/*
 * A single shared mediator, created lazily from App.app, that sits between callers and the
 * injected network service and local database wrapper. Sign-in operations (SSO URL, login, logout,
 * reset) are handed back as Loader instances for the caller to start. Reads fetch a map through
 * database.getObject and rebuild a typed object from it. The meta object stored under
 * "database_meta_object" is the source of the user list, the recent user domain, its roles and its
 * settings. Saving merges the object's dirty key paths with the stored copy's before writing an
 * upsert request.
 */
package com.gallaza.constellation.services.data

import android.content.Context

import androidx.loader.content.Loader

import com.gallaza.constellation.components.interfaces.CBLMutableObject
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.ServerObject
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.authenticationsettings.TenantRoles
import com.gallaza.constellation.components.models.metamodels.BaseMetaModel
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.loaders.LoginTask
import com.gallaza.constellation.services.data.loaders.LogoutTask
import com.gallaza.constellation.services.data.loaders.ResetTask
import com.gallaza.constellation.services.data.loaders.SSOUrlTask
import com.gallaza.constellation.services.database.DatabaseMetaObject
import com.gallaza.constellation.services.database.DatabaseWrapper
import com.gallaza.constellation.services.database.UserDomain
import com.gallaza.constellation.services.network.NetworkService
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.applyFrom
import com.gallaza.constellation.utils.makeKeyPath

import javax.inject.Inject

import okhttp3.Cookie
import okhttp3.HttpUrl

import timber.log.Timber

class DataMediator(application: App) {

    /**
     * If injection fails, the error is only logged, so the lateinit fields stay unset and any
     * later use of network or database throws.
     */
    init {
        try {
            application.appComponent.inject(this)
        } catch (exception: Exception) {
            Timber.e(exception)
        }

        // The saved host name is restored only while not logged out; this reads the database, so
        // it depends on injection having succeeded.
        if (!PreferenceUtils.isLoggedOut(application)) {
            recentUserDomain?.hostName?.let {
                network.setHostName(it, application.applicationContext)
            }
        }
    }

    companion object {
        /**
         * The lazy delegate builds the instance on first access, under its default synchronized
         * mode.
         */
        private val sharedInstance: DataMediator by lazy { DataMediator(App.app) }

        @JvmStatic
        fun getInstance(): DataMediator {
            return sharedInstance
        }

        /**
         * The same instance as getInstance(), for Kotlin callers.
         */
        val instance: DataMediator
            /**
             * The JvmName keeps this getter from clashing on the JVM with the getInstance()
             * function above.
             */
            @JvmName("instance") get() = sharedInstance
    }

    @Inject
    lateinit var network: NetworkService
    @Inject
    lateinit var database: DatabaseWrapper

    fun getSSOUrl(context: Context, username: String): Loader<DataMediatorResponse<String>> = SSOUrlTask(context, network, username)
    fun deleteAndResetLocalDatabase(applicationContext: Context) = database.deleteLocalDatabase(applicationContext)
    /**
     * Gives an empty list when the meta object or its domains are missing, and one username per
     * stored domain.
     */
    val userList: List<String> get() = dbMetaObject?.userDomains?.values?.map { it.username } ?: emptyList()
    /**
     * No caching: every access, including through recentUserDomain, recentUsername, currentRoles
     * and userSettings, reads the database again.
     */
    val dbMetaObject: DatabaseMetaObject?
        get() = getObject(DatabaseMetaObject(), "database_meta_object")
    val recentUserDomain: UserDomain? get() = dbMetaObject?.recentUserDomain
    val recentUsername: String? get() = recentUserDomain?.username
    /**
     * A default TenantRoles is returned when no recent domain or roles exist.
     */
    val currentRoles: TenantRoles get() = recentUserDomain?.authenticationSettings?.roles
            ?: TenantRoles()

    fun login(context: Context, username: String, password: String): Loader<DataMediatorResponse<Void>> = LoginTask(context, network, database, username, password)
    fun logout(context: Context): Loader<DataMediatorResponse<Void>> = LogoutTask(context, network)
    fun reset(context: Context, email: String): Loader<DataMediatorResponse<Void>> = ResetTask(context, network, email)

    fun getAnnotations(objectId: String) = database.getAssociatedObjects(objectId, Annotation(), makeKeyPath("object", "id"), false)
    /**
     * Null when there is no recent domain, no settings id, or no stored record for that id.
     */
    val userSettings: UserSettings? get() {
        var settings: UserSettings? = null
        recentUserDomain?.userSettingsId?.let {
            settings = database.getObject(it)?.let {
                UserSettings().applyFrom(it)
            }
        }

        return settings
    }

    fun <T> getObject(template: T, id: String): T? where T : JsonDecodable, T : Recyclable<T> {
        val objectMap = database.getObject(id)
        return MapUtils.constructObject(objectMap, null, template) as T?
    }

    fun getBaseUrl(context: Context) = network.getBaseUrl(context)

    /**
     * Uses the object's own metaModel to rebuild the stored copy.
     */
    fun <T : MNObject> saveObjectLocally(obj: T, changedKeyPaths: Set<String>) {
        saveObjectLocally(obj, changedKeyPaths, obj.metaModel)
    }
    /**
     * Cookies go into the network cookie jar as though they came back from url.
     */
    fun addCookies(url: HttpUrl, cookies: List<Cookie>) {
        network.cookieJar.saveFromResponse(url, cookies)
    }

    /**
     * Returns false only when obj.id is null; otherwise true, even if no request could be built.
     */
    fun <T : CBLMutableObject> saveObjectLocally(obj: T, changedKeyPaths: Set<String>, metaModel: BaseMetaModel): Boolean {
        obj.id?.let { objectId ->
            val objectMap = database.getObject(objectId)
            val storedObject = objectMap?.let { metaModel.makeObject(it) as? CBLMutableObject }
            val request: DatabaseUpsertRequest?
            if (storedObject != null && !changedKeyPaths.contains("_id")) {
                val keyPaths = obj.cblDKP.toMutableList()
                if (obj is ServerObject && storedObject is ServerObject) {
                    // This adds the stored copy's server key paths to obj's own, so obj is changed
                    // in place: with "name" on obj and "age" stored, both end up on obj, and
                    // "mn_server_dkp" is written too so the merged list persists.
                    obj.serverDKP.apply {
                        val previousServerKeyPaths = storedObject.serverDKP
                        addAll(previousServerKeyPaths)
                        if (isNotEmpty()) {
                            keyPaths.add("mn_server_dkp")
                        }
                    }
                }
                request = DatabaseUpsertRequest.fromObject(obj, keyPaths)
                Timber.d("Local upsert request for existing object ${obj.id} in $metaModel: $request")
            } else {
                request = DatabaseUpsertRequest.fromObject(obj)
                Timber.d("Local upsert request for new object ${obj.id} in $metaModel: $request")
            }
            // A null request skips the save but still falls through to return true.
            request?.let { database.saveObject(it) }
            return true
        }
        return false
    }
}
