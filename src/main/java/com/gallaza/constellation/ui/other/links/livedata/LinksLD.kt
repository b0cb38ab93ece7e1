package com.gallaza.constellation.ui.other.links.livedata

import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.services.data.workers.DeleteObjectWorker
import com.gallaza.constellation.services.database.DatabaseWrapper
import com.gallaza.constellation.ui.other.links.metamodels.LinkMetaModel
import com.gallaza.constellation.ui.other.links.models.Link
import dev.percula.ktx.listlivedata.ListLiveData
import dev.percula.ktx.replaceWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LinksLD(
        val id: String,
        val loading: LoadingLiveData,
        val database: DatabaseWrapper,
        val scope: CoroutineScope
): ListLiveData<Link>() {
    /**
     * load() and update() share this key, so each call sets it true and whichever call finishes
     * last sets the final status.
     */
    val loadingKey = "links_loading_key"

    init {
        // load() shows what the database already holds, while update() refreshes the objects and
        // then calls load() again to show the result.
        load()
        update()
    }

    // An activity-wide view model keeps this list, so a links screen shown again reads what the
    // database holds now: links made or removed meanwhile on another object's screen. The kept
    // list is emptied first: handed to the screen, its rows, built in the background, could land
    // after those of the list read now and show a removed link again
    override fun onActive() {
        super.onActive()
        value.clear()
        load()
    }

    private fun load() {
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))

        scope.launch(Dispatchers.Default) {
            // The database read runs on Dispatchers.Default, and the list is only replaced on
            // Main.
            val newValue = database.getLinkedObjects(id)

            // Only push the list when it differs from the current one, compared on Main where the
            // list changes; loading is cleared either way
            withContext(Dispatchers.Main) {
                if (value != newValue) value.replaceWith(newValue)
            }

            withContext(Dispatchers.Main) {
                loading.updateLoadingStatus(loadingKey, LoadingStatus(false))
            }
        }
    }

    fun delete(links: List<Link>) {
        links.forEach {
            // Each link is deleted by id and collection.
            DeleteObjectWorker.deleteObject(it.id, it.metaModel.collection)
        }
        // The list is loaded only when the links are updated, so the deleted links leave it here,
        // one by one: the observable list tells its observers of single removals, not of removeAll
        links.forEach { value.remove(it) }
    }

    fun update() {
        loading.updateLoadingStatus(loadingKey, LoadingStatus(true))

        scope.launch(Dispatchers.Default) {
            val deferred = UpdateObjects.updateObjects(LinkMetaModel.shared)

            val response = deferred.await()

            withContext(Dispatchers.Main) {
                // The status comes from the refresh response before load() re-reads the database.
                DataMediatorUtils.updateLoadingStatus(loading, loadingKey, response)
                load()
            }
        }
    }
}
