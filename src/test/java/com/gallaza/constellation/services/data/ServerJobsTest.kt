package com.gallaza.constellation.services.data

import com.gallaza.constellation.components.enumerations.MongoCollection
import com.gallaza.constellation.services.JobsSupport
import com.gallaza.constellation.services.JobsSupport.await
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.services.data.workers.DeleteObjectWorker
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.ui.apps.assets.metamodels.AssetMetaModel
import androidx.work.WorkManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {

    private fun createOnServer(dataMediator: DataMediator, name: String): String =
        dataMediator.network.api.createObject("assets", mapOf("type" to "facility", "overview" to mapOf("name" to name)))
            .execute().body()!!["id"] as String

    @Test
    fun pullsACollectionIncrementally() {
        val dataMediator = JobsSupport.login()
        val first = createOnServer(dataMediator, "First")
        Thread.sleep(1100) // changed_since has whole seconds
        assertTrue(runBlocking { UpdateObjects.updateObjects(AssetMetaModel.shared).await() } is DataMediatorSuccessResponse)
        assertNotNull(dataMediator.database.getObject(first))

        val second = createOnServer(dataMediator, "Second")
        dataMediator.database.delete(first)
        assertTrue(runBlocking { UpdateObjects.updateObjects(AssetMetaModel.shared).await() } is DataMediatorSuccessResponse)
        assertNotNull(dataMediator.database.getObject(second))
        // Unchanged on the server since the last pull, so it is not sent again
        assertNull(dataMediator.database.getObject(first))
    }

    @Test
    fun probeDelete() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val app = JobsSupport.app()
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        println("PROBE net " + cm.activeNetwork + " " + cm.activeNetworkInfo + " " + cm.getNetworkCapabilities(cm.activeNetwork))
        println("PROBE process " + android.app.Application.getProcessName() + " / " + app.applicationInfo.processName + " / " + app.packageName)
        val dataMediator = JobsSupport.login(app)
        val id = createOnServer(dataMediator, "Doomed")
        DeleteObjectWorker.deleteObject(id, MongoCollection.assets)
        val info = runCatching { await(5) { WorkManager.getInstance(app).getWorkInfosByTag(id).get().firstOrNull()?.takeIf { it.state.isFinished } } }
        println("PROBE " + WorkManager.getInstance(app).getWorkInfosByTag(id).get())
        println("PROBE " + info)
    }
}
