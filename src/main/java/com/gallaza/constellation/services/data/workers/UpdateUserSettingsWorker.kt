/*
 * Fetches the user settings, role groups, accounts and tenant settings one after another, and
 * merges the last three into a single UserSettings object built from the first response. It then
 * stores that object and its id in the database and sends a reload broadcast. A response code of
 * 400 or more, a null body, a failed object construction, a NullPointerException or an IOException
 * returns failure before anything is saved. The settings request must come first, because every
 * later response is applied onto the object it produces.
 */
package com.gallaza.constellation.services.data.workers

import android.content.Context
import androidx.work.WorkerParameters
import com.gallaza.constellation.components.interfaces.JsonDecodable
import com.gallaza.constellation.components.models.TenantSettings
import com.gallaza.constellation.components.models.authenticationsettings.Groups
import com.gallaza.constellation.components.models.authenticationsettings.User
import com.gallaza.constellation.components.models.metamodels.implementations.UserSettingsMetaModel
import com.gallaza.constellation.components.models.usersettings.UserSettings
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.utils.MapUtils
import com.gallaza.constellation.utils.applyFrom
import timber.log.Timber
import java.io.IOException

class UpdateUserSettingsWorker(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {
    /**
     * Saves the user settings to the database
     *
     * @param settings   the user settings object
     */
    private fun saveUserSettings(settings: UserSettings) {
        // fromObject can return null, and in that case nothing is written.
        val json = DatabaseUpsertRequest.fromObject(settings)
        if (json != null)
            dataMediator.database.saveObject(json)
    }

    /**
     * Saves the User Settings ID to the recent user domain of the dbMetaObject, if it changed
     *
     * @param settingsId    The User Settings ID
     */
    private fun saveUserSettingsId(settingsId: String) {
        // Without a meta object there is nowhere to record the id, so the method returns.
        val dbMetaObject = dataMediator.dbMetaObject ?: return
        // When the stored id already matches, the method returns early and does not rewrite the
        // meta object.
        if (dbMetaObject.recentUserDomain?.userSettingsId == settingsId) {
            return
        }

        dbMetaObject.recentUserDomain?.userSettingsId = settingsId
        val json = DatabaseUpsertRequest.fromRawJson(dbMetaObject.toJSON())
        if (json != null)
            dataMediator.database.saveObject(json)
    }

    /**
     * Fetches the user settings, groups, users and tenant settings, saves the combined
     * user settings and broadcasts a reload
     */
    override fun doWork(): Result {
        super.doWork()

        // These are declared outside the first try because the later blocks use them; each one is
        // assigned only inside that try or the method has already returned failure.
        val ourUserSettings: UserSettings
        val users: MutableCollection<User>
        val theirUsers: Any?
        try {
            val settingsResponse =  dataMediator?.network?.api?.userSettings?.execute()
            // The !! turns a null mediator, network, api, call or response into a
            // NullPointerException, which the catch below turns into failure. The same pattern
            // guards the other three requests.
            if (settingsResponse?.code()!! >= 400) {
                Timber.e("%s: %s", settingsResponse.code().toString(), settingsResponse.message())
                return Result.failure()
            }
            val settingsMap = settingsResponse.body() ?: return Result.failure()

            // Build the local user settings object
            val newUserSettings = MapUtils.constructObject(DataMediatorUtils.sanitizeNetworkObject(settingsMap, UserSettingsMetaModel.shared), null, UserSettings())
            if (newUserSettings != null) {
                ourUserSettings = newUserSettings
            } else {
                Timber.e("Failed to construct the user settings object.")
                return Result.failure()
            }

            val groupsResponse = dataMediator?.network?.api?.rolesGroups?.execute()
            if (groupsResponse?.code()!! >= 400) {
                Timber.e("%s: %s", groupsResponse.code().toString(), groupsResponse.message())
                return Result.failure()
            }
            val groupsMap = groupsResponse.body() ?: return Result.failure()

            // Update local groups object
            val newGroups = MapUtils.constructObject(DataMediatorUtils.sanitizeNetworkObject(groupsMap, UserSettingsMetaModel.shared), null, Groups())
                ?: return Result.failure()
            // The groups object is serialised and applied onto the groups that the settings object
            // already holds, rather than replacing that field.
            ourUserSettings.groups.apply(newGroups.toJSON())

            val usersResponse = dataMediator?.network?.api?.accounts?.execute()
            if (usersResponse?.code()!! >= 400) {
                Timber.e("%s: %s", usersResponse.code().toString(), usersResponse.message())
                return Result.failure()
            }
            val usersMap = usersResponse.body() ?: return Result.failure()

            // Update local users object
            val json = DataMediatorUtils.sanitizeNetworkObject(usersMap, UserSettingsMetaModel.shared)
            // users is the settings object's own collection, so changing it below changes
            // ourUserSettings.
            users = ourUserSettings.users
            // The raw "results" entry has no checked type, so the when block below picks how to
            // merge it by inspecting its runtime type.
            theirUsers = json["results"]
        } catch (npe: NullPointerException) {
            Timber.e(npe)
            return Result.failure()
        } catch (exception: IOException) {
            Timber.e(exception)
            return Result.failure()
        }

        // Decodable users are rebuilt from the raw entries, otherwise typed entries are copied over
        val cDecodable = try {
            // A throwaway instance is made to test whether User implements JsonDecodable. If
            // creating it fails, it is null and the first two branches cannot match.
            User::class.java.newInstance()
        } catch (_: Exception) { null }
        try {
            when {
                // The collection is cleared and rebuilt, so it is replaced rather than appended
                // to. For example, three raw entries leave exactly three users.
                cDecodable is JsonDecodable && theirUsers is Collection<*> -> {
                    users.clear()
                    theirUsers.forEach {
                        val newUser: User = User::class.java.newInstance()
                        (newUser as? JsonDecodable)?.applyFrom(it)
                        users.add(newUser)
                    }
                }
                // A single User is appended without clearing the users already there.
                cDecodable is JsonDecodable && theirUsers is User -> users.add((theirUsers as User?)!!)
                // Elements that are not User are dropped, and the rest are appended to the
                // existing users.
                theirUsers is Collection<*> -> theirUsers.filterIsInstance<User>().toCollection(users)
                theirUsers is User -> users.add((theirUsers as User?)!!)
            }
        } catch (npe: NullPointerException) {
            Timber.e(npe)
            return Result.failure()
        } catch (exception: IOException) {
            Timber.e(exception)
            return Result.failure()
        }

        // A failure here still discards the groups and users merged above, because nothing has
        // been saved yet.
        try {
            val tenantSettingsResponse = dataMediator?.network?.api?.tenantSettings?.execute()
            if (tenantSettingsResponse?.code()!! >= 400) {
                Timber.e("%s: %s", tenantSettingsResponse.code().toString(), tenantSettingsResponse.message())
                return Result.failure()
            }
            val tenantSettingsMap = tenantSettingsResponse.body() ?: return Result.failure()
            // Update local tenant settings object
            val newTenantSettings = MapUtils.constructObject(DataMediatorUtils.sanitizeNetworkObject(tenantSettingsMap, UserSettingsMetaModel.shared), null, TenantSettings())
                    ?: return Result.failure()
            // Tenant settings are applied the same way as the groups, through toJSON.
            ourUserSettings.tenantSettings.apply(newTenantSettings.toJSON())

            saveUserSettings(ourUserSettings)
            saveUserSettingsId(ourUserSettings.id)
            // The broadcast is sent only after both saves have been called.
            UserSettingsViewModel.sendReloadBroadcast(applicationContext)
        } catch (npe: NullPointerException) {
            Timber.e(npe)
            return Result.failure()
        } catch (exception: IOException) {
            Timber.e(exception)
            return Result.failure()
        }

        return Result.success()
    }
}
