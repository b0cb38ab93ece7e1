/*
 * Sets up process-wide services when the app starts: logging goes to Crashlytics or to a debug
 * tree, then the Dagger component, activity-result handling and notification channels are created.
 * onCreate then launches two background coroutines. The first fetches the neutron server version
 * into neutronVersion and preferences, and useLegacyDocuments reads that field. The second runs a
 * one-time migration to the new files structure, guarded by a preference flag. The static app
 * field is assigned before anything else, so code started from onCreate can already reach App.app.
 */
package com.gallaza.constellation.ui

import android.app.ActivityManager
import android.content.Context
import androidx.multidex.MultiDexApplication
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.services.DatabaseUpsertRequest
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.coroutines.FetchVersion
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.services.dependencyinjection.AppComponent
import com.gallaza.constellation.services.dependencyinjection.AppModule
import com.gallaza.constellation.services.dependencyinjection.DaggerAppComponent
import com.gallaza.constellation.ui.other.documents.metamodels.LinkDocumentMetaModel
import com.gallaza.constellation.ui.other.versions.models.Version
import com.gallaza.constellation.utils.NotificationUtils
import com.gallaza.constellation.utils.PreferenceUtils
import dev.percula.ktx.replaceWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx_activity_result2.RxActivityResult
import timber.log.Timber

class App : MultiDexApplication() {

    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var appComponent: AppComponent

    /**
     * Stays null until the version coroutine succeeds and finds a String current_version, so
     * useLegacyDocuments is true until then.
     */
    var neutronVersion: String? = null

    override fun onCreate() {
        super.onCreate()
        // Assigned first because the coroutines below, and any code they call, may read App.app.
        app = this

        // In crash-reporting mode, only INFO level and above reaches Crashlytics through
        // CrashReportingTree.
        if (crashReportingEnabled) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
            Timber.plant(CrashReportingTree())
        } else {
            Timber.plant(object : Timber.DebugTree() {
                override fun createStackElementTag(element: StackTraceElement): String? {
                    // Example tag: a call in class Foo, method bar, line 12 gives
                    // "gallaza.Foo.bar:12".
                    return "gallaza" + "." + super.createStackElementTag(element) + "." + element.methodName + ":" + element.lineNumber
                }
            })
        }
        appComponent = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .build()

        RxActivityResult.register(this)
        NotificationUtils.createNotificationChannels(applicationContext)

        // Fetch the current neutron server version and remember it
        GlobalScope.launch {
            FetchVersion.fetchVersionAsync(
                DataMediator.getInstance(),
                "neutron"
            ).await().let {
                // execute() and the Version cast run inside the try, so a failed request or a
                // non-Version result is logged instead of ending the coroutine with an exception.
                try {
                    val fetchedVersion = it.execute()
                    val newVersion = (fetchedVersion as Version).values.get("current_version") as? String
                    newVersion?.also {version ->
                        Timber.d("Current neutron version: $version")
                        neutronVersion = version

                        PreferenceUtils.getLastNeutronVersion(this@App)
                        PreferenceUtils.setLastNeutronVersion(this@App, version)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to get neutron current_version from API")
                }
            }
        }

        // File migration process
        GlobalScope.launch(Dispatchers.IO) {
            // Once the flag is set, every later start skips the migration.
            if (PreferenceUtils.getFilesMigration(this@App)) {
                return@launch
            }
            Timber.d("Migrating to new files structure")

            // Check for multiple user domains - If so just get rid of the local db
            val databaseObjectMetaModel = DataMediatorUtils.databaseMetaObject
            // A null userDomains list counts as zero, so it falls through to the recentUserDomain
            // check.
            val size = databaseObjectMetaModel.userDomains?.size ?: 0
            // The flag is set before the wipe, so a database with several user domains is cleared
            // only once.
            if (size > 1) {
                Timber.d("Multiple UserDomains. Just clearing the whole local db")
                PreferenceUtils.setFilesMigration(this@App, true)
                DataMediator.getInstance().deleteAndResetLocalDatabase(this@App)
                return@launch
            }

            // If no recent user domain then we are good
            if (databaseObjectMetaModel.recentUserDomain == null) {
                Timber.d("New files structure migration: No RecentUserDomain so skipping migration")
                PreferenceUtils.setFilesMigration(this@App, true)
                return@launch
            }

            // So there's just one user domain
            // Let's update all the link documents
            val updateObjectsResponse = UpdateObjects.updateObjects(LinkDocumentMetaModel.shared, true).await()
            // Only a DataMediatorSuccessResponse counts as success; any other response takes the
            // fallback below.
            if (updateObjectsResponse is DataMediatorSuccessResponse) {
                Timber.d("New files structure migration successful")
                PreferenceUtils.setFilesMigration(this@App, true)
            } else {
                Timber.d("New files structure migration failed, removing link documents changed_since if it exists")
                // Dropping the LinkDocuments entry from lastCollectionUpdates removes the stored
                // update point for that collection, so its link documents are no longer fetched
                // only from that point.
                databaseObjectMetaModel.recentUserDomain?.lastCollectionUpdates?.apply {
                    remove(CBLView.LinkDocuments.name)
                    databaseObjectMetaModel.recentUserDomain?.lastCollectionUpdates?.apply {
                        this.replaceWith(this@apply)
                    }
                }
                // Turns the edited meta object back into JSON and wraps it as an upsert request so
                // the change can be saved to the local database.
                val upsertRequest = DatabaseUpsertRequest.fromRawJson(databaseObjectMetaModel.toJSON())
                if (upsertRequest == null) {
                    // The meta object could not be turned into a request, so reset the local db
                    DataMediator.getInstance().deleteAndResetLocalDatabase(this@App)
                    // This is the only exit that leaves the migration flag unset, so the migration
                    // runs again on the next start.
                    return@launch
                }
                // The flag is set whether or not the save works; a failed save also wipes the
                // local database.
                if (DataMediator.getInstance().database.saveObject(upsertRequest)) {
                    PreferenceUtils.setFilesMigration(this@App, true)
                } else {
                    // If notice we are having trouble get rid of the local db
                    PreferenceUtils.setFilesMigration(this@App, true)
                    DataMediator.getInstance().deleteAndResetLocalDatabase(this@App)
                }
            }
        }
    }

    /** A tree which logs important information for crash reporting.  */
    private class CrashReportingTree : Timber.Tree() {
        /**
         * Example: a DEBUG call is dropped; an INFO call with a throwable is logged only as text;
         * a WARN or ERROR call with a throwable also records the exception. ASSERT is logged as
         * text only.
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // debug levels skipped
            if (priority == android.util.Log.VERBOSE || priority == android.util.Log.DEBUG) {
                return
            }
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log("$tag: $message")
            if (t != null) {
                if (priority == android.util.Log.WARN || priority == android.util.Log.ERROR) {
                    crashlytics.recordException(t)
                }
            }
        }
    }

    /**
     * clearApplicationUserData wipes the app's data and ends its process; if the service lookup
     * fails, the safe cast gives null and nothing happens.
     */
    fun clearApplicationData() {
        val manager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        manager?.clearApplicationUserData()
    }

    /**
     * True unless the version fetch has set 2.3.4: legacy documents are used while neutronVersion
     * is null and for any other version.
     */
    val useLegacyDocuments: Boolean
        get() = neutronVersion != "2.3.4"

    /**
     * @return whether crash reporting is enabled.
     */
    val crashReportingEnabled: Boolean
        get() = true

    companion object {

        @JvmStatic
        lateinit var app: App
    }
}
