/*
 * Turns a pick broadcast into a saved link for one object's links screen. startIntentFilter writes
 * this object's id into the companion field picking, which every LinksVM in the process shares,
 * and registers the receiver once. sendLinkObjectBroadcast, called wherever the pick is made,
 * sends the picked LinkDetails, and the receiver acts only while picking still equals this id.
 * link then saves on the IO dispatcher, refreshes objects on the main thread and queues the
 * upload. onCleared unregisters the receiver.
 */
package com.gallaza.constellation.ui.other.links.viewmodels

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.gallaza.constellation.components.viewmodels.NetworkBaseViewModel
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData
import com.gallaza.constellation.services.data.workers.SaveObjectWorker
import com.gallaza.constellation.ui.other.links.livedata.LinksLD
import com.gallaza.constellation.ui.other.links.models.Link
import com.gallaza.constellation.ui.other.links.models.LinkDetails
import com.gallaza.constellation.utils.applyFrom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The links of the object [id] ([objects]). Once [startIntentFilter] has run, and until another
 * object's runs, an object picked to be linked ([sendLinkObjectBroadcast]) is linked to this
 * object, described by [fromDetails]: the link is saved locally, the list reloaded, and the link
 * sent to the server.
 */
class LinksVM(application: Application,
              loading: LoadingLiveData?,
              val id: String,
              val fromDetails: LinkDetails) : NetworkBaseViewModel(application) {

    /**
     * A fresh LoadingLiveData is used when none is passed; the list is given viewModelScope, which
     * is cancelled when this view model is cleared.
     */
    val objects: LinksLD = LinksLD(id, loading ?: LoadingLiveData(), database, viewModelScope)

    /**
     * Limits registration to once per view model and tells onCleared whether there is anything to
     * unregister.
     */
    private var receiverRegistered = false

    private val linkObjectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast without the details extra is ignored.
            val to = intent?.getParcelableExtra<LinkDetails>(Keys.LINK_DETAILS) ?: return
            // Every registered view model receives each broadcast, and picking decides which one
            // acts. Example: the screens of A and then B call startIntentFilter, so picking is B;
            // a pick reaches both, A returns here, and only B links.
            if (picking != id) return
            link(to)
        }
    }

    /**
     * Listens for the object picked to be linked to this one: only the object whose "+" was tapped
     * last links the pick. Registering again does nothing.
     */
    fun startIntentFilter() {
        // This is set before the early return, so calling again on an already registered view
        // model still takes the pick over from another screen.
        picking = id
        if (receiverRegistered) return
        LocalBroadcastManager.getInstance(getApplication<Application>())
            .registerReceiver(linkObjectReceiver, IntentFilter(Actions.LINK_OBJECT))
        receiverRegistered = true
    }

    private fun link(to: LinkDetails) {
        val link = Link().apply {
            from.applyFrom(fromDetails)
            this.to.applyFrom(to)
            // A new object: the whole link goes to the server.
            setDKP("_id")
        }
        viewModelScope.launch(Dispatchers.IO) {
            // The upload is queued only when the local save reports success; otherwise the list is
            // not refreshed and nothing is sent.
            if (dataMediator.saveObjectLocally(link, link.cblDKP, link.metaModel)) {
                // The list is updated on the main thread, while the save stays on the IO
                // dispatcher.
                withContext(Dispatchers.Main) { objects.update() }
                // The worker gets only the link's id and collection and waits for a connected
                // network. Its two tags let the work be found through WorkManager by either the id
                // or the collection name.
                val saveWorkerRequest = OneTimeWorkRequest.Builder(SaveObjectWorker::class.java)
                    .setInputData(SaveObjectWorker.makeInputData(link.id, link.collection))
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .addTag(link.id)
                    .addTag(link.collection.name)
                    .build()
                // Each link queues its own request; no unique-work name is used.
                WorkManager.getInstance(getApplication<Application>()).enqueue(saveWorkerRequest)
            }
        }
    }

    override fun onCleared() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getApplication<Application>()).unregisterReceiver(linkObjectReceiver)
        }
        super.onCleared()
    }

    /**
     * The sender and the receiver must use the same action and extra key, or picks are dropped
     * without notice.
     */
    object Actions {
        const val LINK_OBJECT = "link_object"
    }

    object Keys {
        const val LINK_DETAILS = "link_details"
    }

    companion object {
        /** The object whose links screen started the pick. */
        private var picking: String? = null

        /** Tells the links screens listening that the object [details] was picked to be linked. */
        fun sendLinkObjectBroadcast(context: Context, details: LinkDetails) {
            val intent = Intent(Actions.LINK_OBJECT)
            intent.putExtra(Keys.LINK_DETAILS, details)
            // LocalBroadcastManager delivers only to receivers in this process, on the main
            // thread.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
