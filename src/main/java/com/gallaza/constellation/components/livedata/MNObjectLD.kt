/*
 * Holds one stored record, found by id, as LiveData. Fetches run on a background dispatcher, and
 * results are published on Main. Reloads apply the fetched JSON onto the existing value instance,
 * then reassign it so observers fire. Loading a non-blank id on construction publishes the stored
 * copy, then calls update, which asks the server only when the record has no server key paths.
 * Saving writes locally first, then queues a network-bound SaveObjectWorker. The optional
 * LoadingLiveData is flagged under loadingKey around each load.
 */
package com.gallaza.constellation.components.livedata

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.interfaces.CBLObject
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.interfaces.objectdescriptors.Documents
import com.gallaza.constellation.components.models.LifecycleScope
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.DataMediatorUtils
import com.gallaza.constellation.services.data.DataMediatorWrapper
import com.gallaza.constellation.services.data.coroutines.UpdateObjects
import com.gallaza.constellation.services.data.asynctasks.UpdateObjectTask
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorExceptionResponse
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.services.data.workers.DeleteObjectWorker
import com.gallaza.constellation.services.data.workers.SaveObjectWorker
import com.gallaza.constellation.ui.other.annotations.models.Annotation
import com.gallaza.constellation.utils.MapUtils

import dev.percula.ktx.replaceWith

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * template is never published: it only feeds getObject, supplies metaModel and is recycled into a
 * scratch copy in documentsUpdated.
 */
class MNObjectLD<T>(
        val application: Application,
        val template: T,
        val id: String,
        val loading: LoadingLiveData?): LiveData<T>()
        where T: MNObject, T: CBLObject, T: Recyclable<T> {

    private val dataMediatorWrapper = DataMediatorWrapper(application)
    /**
     * Lazy, so the wrapper's mediator is only read on the first fetch.
     */
    val dataMediator: DataMediator by lazy {
        dataMediatorWrapper.dataMediator
    }

    /**
     * Shared by loadFirstTime, loadLocal, update and saveLocal; documentsUpdated launches in a new
     * LifecycleScope instead.
     */
    val scope = LifecycleScope()
    /**
     * Equal to id, so two instances with the same id share one loading entry.
     */
    val loadingKey: String get() = id

    init {
        // With a blank id nothing is fetched, and value stays null until set from outside.
        if (id.isNotBlank())
            loadFirstTime()
    }

    /**
     * Reloads only records already known to the server; forceLoad bypasses loadLocal's skip, so
     * stored data overwrites local edits.
     */
    fun cancelEdit() {
        val serverDKP = value?.serverDKP
        if (serverDKP?.isNotEmpty() == true) {
            loadLocal(forceLoad = true)
        }
    }
    fun delete() {
        DeleteObjectWorker.deleteObject(id, template.metaModel.collection)
    }
    fun documentsUpdated(documentsKeyPath: String? = null, action: ((T?) -> Unit)? = null) {
        loading?.updateLoadingStatus(loadingKey, LoadingStatus(true))
        LifecycleScope().launch(Dispatchers.Default) {
            val data = dataMediator.getObject(template, id)
            // If nothing is stored, data is null and the copy keeps its recycled state.
            val copy = template.recycle()
            data?.toJSON()?.let { copy.apply(it) }
            withContext(Dispatchers.Main) {
                if (documentsKeyPath != null) {
                    // Only the value at documentsKeyPath is taken from the freshly loaded copy and
                    // written into the current value's JSON, so other local edits survive. The DKP
                    // then holds the copy's server key paths and the local edits' ones ("_id" only
                    // while the copy has not reached the server either), as apply empties it.
                    val serverValue = MapUtils.getValueForKeyPath(documentsKeyPath, copy.toJSON())
                    val localValue = value
                    localValue?.toJSON()?.let {
                        val pending = localValue.serverDKP.filter { key -> key != "_id" || "_id" in copy.serverDKP }
                        MapUtils.setValueForKeyPath(documentsKeyPath, serverValue, it)
                        value?.apply(it)
                        value?.setDKP(copy.serverDKP + pending)
                    }
                } else {
                    // Without a key path, only the documents list contents are swapped, and only
                    // when both objects implement Documents.
                    val newDocuments = (copy as? Documents)?.documents
                    if (newDocuments != null) {
                        (value as? Documents)?.documents?.replaceWith(newDocuments)
                    }
                }
                // Reassigning the same mutated instance is what triggers observers; in-place apply
                // alone notifies nobody.
                value = value
                action?.invoke(value)
                // Success is reported even when getObject returned null.
                loading?.updateLoadingStatus(loadingKey, LoadingStatus(false, SuccessCode.SUCCESS, null))
            }
        }
    }
    private fun loadFirstTime() {
        loading?.updateLoadingStatus(loadingKey, LoadingStatus(true))
        scope.launch(Dispatchers.Default) {
            val data = dataMediator.getObject(template, id)
            withContext(Dispatchers.Main) {
                // Loading ends before value is set; on null data, value stays null and update is
                // skipped.
                loading?.updateLoadingStatus(loadingKey, LoadingStatus(false, SuccessCode.SUCCESS))
                data?.let {
                    value = data
                    // Not forced, so update returns early whenever the stored record has server
                    // key paths.
                    update(false)
                }
            }
        }
    }
    fun loadLocal(action: ((T?) -> Unit)? = null, forceLoad: Boolean = false) {
        loading?.updateLoadingStatus(loadingKey, LoadingStatus(true))
        scope.launch(Dispatchers.Default) {
            val data = dataMediator.getObject(template, id)
            withContext(Dispatchers.Main) {
                // Unless forced, keep the current value when it is unchanged or has local key paths other than searchable_text
                val skip = !forceLoad && ((value as Any?) == data || (value as Any?) != null && value?.cblDKP.let { it == null || !(it.isEmpty() || it.size == 1 && it.contains("searchable_text")) })
                if (!skip) {
                    data?.toJSON()?.let {
                        value?.apply(it)
                    }
                    // Also notifies observers when value is null and nothing was applied.
                    value = value
                    action?.invoke(value)
                }
                loading?.updateLoadingStatus(loadingKey, LoadingStatus(false, SuccessCode.SUCCESS, null))
            }
        }
    }
    fun notifyObservers() {
        // Re-emits the current value through LiveData.setValue, which must run on the main thread.
        super.setValue(value)
    }
    fun save() { value?.let { save(it) } }
    /**
     * A null item yields a deferred false. A different item is first applied into value so this
     * LiveData mirrors it, but the stored object is item itself.
     */
    suspend fun saveLocal(item: T? = value): Deferred<Boolean> {
        if (item == null) {
            return scope.async { false }
        }
        if (item != value) {
            val map = item.toJSON()
            value?.apply(map)
        }
        return scope.async(Dispatchers.Default) {
            dataMediator.saveObjectLocally(item, item.cblDKP, item.metaModel)
        }
    }
    fun update(forceUpdate: Boolean = false) {
        val mnServerDKP = value?.serverDKP

        // Example: serverDKP ["title"] returns early unless forced. Forced with cblDKP [] it
        // proceeds; forced with cblDKP ["title"] or null it returns.
        if (mnServerDKP?.isEmpty() == false && (!forceUpdate || value?.cblDKP?.isEmpty() != true)) {
            if (value?.serverDKP?.isNotEmpty() == true)
                loading?.updateLoadingStatus(loadingKey, LoadingStatus(false))
            return
        }
        loading?.updateLoadingStatus(loadingKey, LoadingStatus(true))
        // When the model names an app, Annotation templates are refreshed too, reported under the
        // "templates" key.
        if (!template.metaModel.app?.name.isNullOrBlank()) {
            scope.launch {
                val updateResult = UpdateObjects.updateObjects(Annotation().metaModel, true)
                loading?.let {
                    DataMediatorUtils.updateLoadingStatus(it, "templates", updateResult.await())
                }
            }
        }
        @SuppressLint("StaticFieldLeak")
        val updateLocalDBTask = object: UpdateObjectTask(id, template.metaModel, forceUpdate = forceUpdate) {
            override fun onPostExecute(response: DataMediatorResponse<Void>?) {
                // A non-forced reload, so local key paths other than searchable_text still protect
                // the value.
                if (response is DataMediatorSuccessResponse) loadLocal()
                // Errors are shown only for a non-null value whose serverDKP lacks
                // "mn_server_dkp"; with a null value nothing is reported.
                if (value?.serverDKP?.contains("mn_server_dkp") == false && response is DataMediatorExceptionResponse) {
                    loading?.let {
                        DataMediatorUtils.updateLoadingStatus(it, loadingKey, response)
                    }
                }
            }
        }
        updateLocalDBTask.execute()
    }
    fun save(item: T, action: String? = null) {
        // GlobalScope lets the save continue after this LiveData's scope ends.
        GlobalScope.launch(Dispatchers.IO) {
            val success = saveLocal(item).await()
            if (success) {
                // The upload is queued only after the local save succeeded. It is tagged by id and
                // collection name, and it waits for a connected network.
                val saveWorkerRequest = OneTimeWorkRequest.Builder(SaveObjectWorker::class.java)
                saveWorkerRequest.setInputData(SaveObjectWorker.makeInputData(this@MNObjectLD.id, item.collection, action))
                val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED).build()
                saveWorkerRequest.setConstraints(constraints)
                        .addTag(this@MNObjectLD.id)
                        .addTag(item.collection.name)
                WorkManager.getInstance().enqueue(saveWorkerRequest.build())
            }
        }
    }
}
