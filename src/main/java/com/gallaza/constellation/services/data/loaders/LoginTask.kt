/*
 * Posts the credentials, then records the login locally. It builds a user domain from the returned
 * authentication settings and merges it into the stored database meta object. It then fetches and
 * stores the user's profile, saves the meta object and refreshes security settings. Early exits
 * return a DataMediatorResponse; only IOException is converted, and other exceptions leave
 * loadInBackground.
 */
package com.gallaza.constellation.services.data.loaders

import android.content.Context
import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.CompositeAsyncTaskLoader
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.services.database.DatabaseMetaObject
import com.gallaza.constellation.services.database.DatabaseWrapper
import com.gallaza.constellation.services.database.UserDomain
import com.gallaza.constellation.services.network.NetworkService
import com.gallaza.constellation.ui.other.profile.metamodels.UserProfileMetaModel
import com.gallaza.constellation.ui.other.profile.models.UserProfile
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.applyFrom
import java.io.IOException

/**
 * Task to log in with a username and password in a background thread. The server answers with
 * the user's authentication settings and a session cookie, which the cookie jar keeps; the user
 * becomes the recent user domain of the database meta object.
 */
class LoginTask(
    context: Context,
    private val network: NetworkService,
    private val database: DatabaseWrapper,
    private val username: String,
    private val password: String
) : CompositeAsyncTaskLoader<DataMediatorResponse<Void>>(context) {

    override fun loadInBackground(): DataMediatorResponse<Void> {
        try {
            val call = network.api.login(mapOf("username" to username, "password" to password))
            // processCall is handed the task itself; cancellation is checked only after it
            // returns, so a cancelled login may still have reached the server, but nothing is
            // stored.
            val response = DataMediatorUtils.processCall(call, this)
            if (isLoadInBackgroundCanceled) {
                return DataMediatorUtils.getCancelledResponse()
            } else if (response.code() >= 400) {
                return DataMediatorUtils.getBadStatusCodeResponse(response.code())
            }
            // A reply below 400 with no body is a general error; nothing has been written locally
            // yet.
            val authenticationSettings = response.body() ?: return DataMediatorUtils.getGeneralErrorResponse()

            // Records the session cookie's expiry, which MainActivity checks on resume
            network.makeCookieString(context, network.cookieJar, response.raw().request.url)

            val userDomain = UserDomain(username = username, hostName = network.getHostName(context))
            userDomain.authenticationSettings.applyFrom(authenticationSettings)
            // Reuses the stored meta object so its other fields survive; when constructObject
            // gives null, a new DatabaseMetaObject is used.
            val metaObject = MapUtils.constructObject(database.getObject(DatabaseMetaObject.ID), null, DatabaseMetaObject())
                ?: DatabaseMetaObject()
            metaObject.setUserDomain(userDomain)
            metaObject.recentUsername = username
            metaObject.isLoggedOut = false
            // The user's own profile (the only one the server lets the user read): stored, and its id
            // kept in the user domain, where the profile screen and the drawer header look for it
            val profiles = DataMediatorUtils.processCall(network.api.getObjects(MongoCollection.userprofile.name, mapOf()), this).body()
            ((profiles?.get(MongoCollection.userprofile.name) as? List<*>)?.firstOrNull() as? Map<*, *>)?.let {
                // This block runs only when the response lists a first userprofile entry that is a
                // map; an empty or failed profile fetch skips it and the login still succeeds.
                @Suppress("UNCHECKED_CAST")
                val profile = UserProfileMetaModel.shared.makeObject(DataMediatorUtils.sanitizeNetworkObject(it as Map<String, Any?>, UserProfileMetaModel.shared)) as UserProfile
                DatabaseUpsertRequest.fromObject(profile)?.let { request -> database.saveObject(request) }
                // Set before the meta object is saved below, so the saved user domain carries the
                // profile id.
                metaObject.recentUserDomain?.userProfileId = profile.id
            }
            // No key paths are forced, so only the meta object's non-null values go into the
            // write.
            DatabaseUpsertRequest.fromRawJson(metaObject.toJSON())?.let { database.saveObject(it) }
            database.updateSecuritySettings()

            // Mirrors metaObject.isLoggedOut = false in the app preferences.
            PreferenceUtils.setIsLoggedOut(context, false)
            return DataMediatorSuccessResponse()
        } catch (e: IOException) {
            // By this point some local writes may already have been made.
            return DataMediatorUtils.getNetworkExceptionResponse(e)
        }
    }
}
