/*
 * Runs each server job through the same app code that performs it, against the stub server that
 * JobsSupport.login connects to, under Robolectric. Small helpers create and read assets straight
 * through the network API, which skips local storage, so a test can set up server state first. It
 * then checks that the app's own path changed the local database, the server copy or the stored
 * preferences. That path is an UpdateObjects pull, an MNObjectLD save or delete, a settings view
 * model, drop-down live data or the filter request. Work queued through WorkManager is awaited by
 * tag, either the object's id or the settings id. Every test logs in first, because the mediator,
 * its network and its database come from that login.
 */
package com.gallaza.constellation.services.data

import android.preference.PreferenceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.gallaza.constellation.R
import com.gallaza.constellation.components.livedata.DropDownValuesLD
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.models.metamodels.interfaces.RemoteModelType
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.JobsSupport
import com.gallaza.constellation.services.JobsSupport.await
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.services.data.coroutines.getFiltersAsync
import com.gallaza.constellation.services.data.viewmodels.DownloadCollectionsViewModel
import com.gallaza.constellation.services.data.viewmodels.UserSettingsViewModel
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetMetaModel
import com.gallaza.constellation.ui.apps.assets.models.Asset
import com.gallaza.constellation.utils.PreferenceUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server jobs, each from the code the app runs for it, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {

    /**
     * Creates an asset on the server only, so no local copy exists until a pull. The reply body
     * must carry the new id as a string, otherwise the cast or the !! throws and the test fails
     * during setup.
     */
    private fun createOnServer(dataMediator: DataMediator, name: String, type: String = "facility"): String =
        dataMediator.network.api.createObject("assets", mapOf("type" to type, "overview" to mapOf("name" to name)))
            .execute().body()!!["id"] as String

    /**
     * Returns the whole response rather than its body, so callers can read either the stored
     * document or the HTTP code, as deletesAnObject does when it expects 404.
     */
    private fun onServer(dataMediator: DataMediator, id: String) =
        dataMediator.network.api.getObject(id, "assets", mapOf()).execute()

    /**
     * Runs one asset pull to completion on the test thread and fails unless the mediator reports
     * success. Callers rely on the local database being up to date once this returns.
     */
    private fun pullAssets() =
        assertTrue(runBlocking { UpdateObjects.updateObjects(AssetMetaModel.shared).await() } is DataMediatorSuccessResponse)

    /**
     * The lambda gives null until the newest WorkInfo under the tag is finished, so await keeps
     * polling. lastOrNull picks the last one listed when the tag was queued more than once.
     * Finished also covers FAILED and CANCELLED, which is why callers assert SUCCEEDED themselves.
     */
    private fun awaitWork(app: App, tag: String): WorkInfo =
        await { WorkManager.getInstance(app).getWorkInfosByTag(tag).get().lastOrNull()?.takeIf { it.state.isFinished } }

    @Test
    fun pullsACollectionIncrementally() {
        val dataMediator = JobsSupport.login()
        val first = createOnServer(dataMediator, "First")
        Thread.sleep(1100) // changed_since has whole seconds
        pullAssets()
        assertNotNull(dataMediator.database.getObject(first))

        val second = createOnServer(dataMediator, "Second")
        // Removing the first asset only locally lets the next pull show whether it sends unchanged
        // objects again; a full pull would bring it back.
        dataMediator.database.delete(first)
        pullAssets()
        assertNotNull(dataMediator.database.getObject(second))
        // Unchanged on the server since the last pull, so it is not sent again
        assertNull(dataMediator.database.getObject(first))
    }

    @Test
    fun downloadsAllCollections() {
        val app = JobsSupport.app()
        val dataMediator = JobsSupport.login(app)
        val download = DownloadCollectionsViewModel(app)
        download.download(RemoteModelType.remoteModels)
        // await returns as soon as the view model publishes any result, success or failure; only
        // then is the result's type checked.
        assertTrue(await { download.downloadLive.value } is DataMediatorSuccessResponse)
        // Read through the mediator as a typed Asset, so this also checks that the downloaded
        // document maps back onto the model.
        assertEquals("North pump station", (dataMediator.getObject(Asset(), "5f1a0000000000000000b001"))?.overview?.name)
        assertNotNull(dataMediator.database.getObject("5f1a0000000000000000a002")) // an assessment template
        val updated = dataMediator.recentUserDomain!!.lastCollectionUpdates.keys
        // Every remote model must have recorded an update under its view name. A model whose view
        // is null yields null, which passes only if null itself is a key.
        assertTrue(RemoteModelType.remoteModels.all { it.view?.name in updated })
    }

    @Test
    fun refreshesOneObject() {
        val app = JobsSupport.app()
        val dataMediator = JobsSupport.login(app)
        val id = createOnServer(dataMediator, "Before")
        pullAssets()
        // Changes the name on the server alone, leaving the local copy at Before, so the next
        // steps can tell a refresh apart from a local read.
        dataMediator.network.api.update("assets", id, mapOf("overview.name" to "After")).execute()
        // Opening the object refreshes it from the server
        val objectLD = MNObjectLD(app, Asset(), id, null)
        // takeIf discards earlier values such as Before, so the wait ends only once the refreshed
        // name arrives.
        await { objectLD.value?.overview?.name?.takeIf { it == "After" } }
        // The refresh also leaves a changed_since value on the local document.
        assertNotNull(dataMediator.database.getObject(id)!!["changed_since"])
    }

    @Test
    fun savesAnObjectOfflineFirstThenToTheServerByTheWorker() {
        val app = JobsSupport.app()
        val dataMediator = JobsSupport.login(app)
        // A new asset as the template list makes it
        val asset = Asset()
        asset.setSecurity = Security(mutableListOf("acme"), mutableListOf("acme"), tenant = "acme", visibilityGroups = mutableListOf("acme"))
        asset.setDKP("_id")
        asset.setDKP("security")
        // Saved only to the local database here. The server check comes later, after the work
        // tagged with the asset's id has finished.
        dataMediator.saveObjectLocally(asset, asset.cblDKP, asset.metaModel)
        // Named on its screen and saved
        val objectLD = MNObjectLD(app, Asset(), asset.id, null)
        val edited = await { objectLD.value }
        edited.overview.name = "Depot"
        // Marks just the key path the screen edited before saving through the same live data.
        edited.setDKP("overview.name")
        objectLD.save()
        // Waits for the worker's final state under the asset's id tag. Any state other than
        // SUCCEEDED fails here, before the server is read.
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(app, asset.id).state)

        assertEquals("Depot", (onServer(dataMediator, asset.id).body()!!["overview"] as Map<*, *>)["name"])
        val local = dataMediator.database.getObject(asset.id)!!
        // After the upload no mn_server_dkp is left locally, and the local security names the
        // logged-in user as creator.
        assertNull(local["mn_server_dkp"])
        assertEquals(JobsSupport.USER, (local["security"] as Map<*, *>)["creator"])
    }

    @Test
    fun deletesAnObject() {
        val app = JobsSupport.app()
        val dataMediator = JobsSupport.login(app)
        val id = createOnServer(dataMediator, "Doomed")
        pullAssets()
        // Deletes through the live data as the object screen would; completion is then awaited on
        // work tagged with the id.
        MNObjectLD(app, Asset(), id, null).delete()
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(app, id).state)
        // A 404 from the server together with no local document shows that the delete reached both
        // sides.
        assertEquals(404, onServer(dataMediator, id).code())
        assertNull(dataMediator.database.getObject(id))
    }

    @Test
    fun refreshesUserSettingsGroupsUsersAndTenantSettings() {
        val app = JobsSupport.app()
        JobsSupport.login(app)
        // The outer await waits on the inner one, which waits until the new view model's settings
        // live data holds a value loaded for the logged-in user.
        val settings = await { UserSettingsViewModel(app, LoadingLiveData()).userSettings.let { ld -> await { ld.value } } }
        assertEquals(listOf("asset", "assessment", "incident", "event", "map", "search", "fieldreport", "fieldinterview"), settings.enabledApps)
        assertTrue(settings.groups.groups.any { it.name == "acme-field" })
        assertTrue(settings.users.any { it.username == "analyst@acme.example" })
        assertEquals("Tenant", settings.tenantSettings.permissionDefault)
    }

    @Test
    fun savesUserSettings() {
        val app = JobsSupport.app()
        val dataMediator = JobsSupport.login(app)
        val viewModel = UserSettingsViewModel(app, LoadingLiveData())
        val settings = await { viewModel.userSettings.value }
        // Picked on the settings screen
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.settings_default_app_key), "incident").apply()
        // No save is called: the preference write alone must lead to finished work tagged with the
        // settings object's id, which was read before the write.
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork(app, settings.id).state)
        // Read back through the API, so the check covers the server and not only the local
        // preferences.
        assertEquals("incident", dataMediator.network.api.userSettings.execute().body()!!["default_app"])
    }

    @Test
    fun loadsServerDropDownValues() {
        val app = JobsSupport.app()
        val dataMediator = JobsSupport.login(app)
        // Adds a second type value on the server. The type drop-down must then merge it with
        // facility, which comes from assets already stored there.
        createOnServer(dataMediator, "Yard", type = "depot")
        val dropDowns = DropDownValuesLD(LoadingLiveData())
        // Asks for two key paths at once; the result maps each key path to its set of values.
        dropDowns.update(app, setOf("type", "details.hazard_class"), AssetMetaModel.shared)
        val values = await { dropDowns.value }
        assertTrue(values["type"]!!.containsAll(setOf("facility", "depot")))
        assertEquals(setOf("3"), values["details.hazard_class"])
    }

    @Test
    fun loadsServerListFilters() {
        val dataMediator = JobsSupport.login()
        pullAssets()
        val filters = runBlocking { getFiltersAsync(dataMediator, AssetMetaModel.shared, true) }.data!!
        // Only entries flagged as filters count, in the order returned. The facility choice of
        // type then carries its own nested hazard-class filter, with a single choice of 3.
        assertEquals(listOf("type", "status"), filters.filter { it.filter }.map { it.key })
        val facility = filters.first { it.key == "type" }.choices.first { it.key == "facility" }
        assertEquals(listOf("details.hazard_class"), facility.filters.map { it.key })
        assertEquals(listOf("3"), facility.filters[0].choices.map { it.key })
    }

    @Test
    fun logsOutAutomaticallyOn401() {
        val app = JobsSupport.app()
        val dataMediator = JobsSupport.login(app)
        // Set first, so the checks below show that the automatic logout also clears this flag.
        PreferenceUtils.setSSOUser(app, true)
        // The session ends on the server
        dataMediator.network.api.logout().execute()
        // The pull's result is not asserted. After the server logout its request gets a 401, and
        // only the effect on preferences is checked.
        runBlocking { UpdateObjects.updateObjects(AssetMetaModel.shared).await() }
        assertTrue(PreferenceUtils.isLoggedOut(app))
        assertFalse(PreferenceUtils.getSSOUser(app))
    }
}
