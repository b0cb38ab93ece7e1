/*
 * Ties a view model to one object id: it holds that object's live data, exposes the object's
 * pending "set" security as editable live data, and reacts to in-process broadcasts. Construction
 * registers a receiver with LocalBroadcastManager, and onCleared removes it. Intents scoped by
 * "_id" trigger a local reload, a forced reload, a network update or a documents refresh on the
 * shared obj. The companion send helpers build the matching intents, so any component can reach
 * every live instance that holds a given id.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.Transformations
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gallaza.constellation.components.interfaces.CBLObject
import com.gallaza.constellation.components.interfaces.Recyclable
import com.gallaza.constellation.components.livedata.MNObjectLD
import com.gallaza.constellation.components.livedata.SecurityLiveData
import com.gallaza.constellation.components.models.MNObject
import com.gallaza.constellation.components.models.embeddedmnobjects.Security
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData

open class MNObjectVM<T>(application: Application, val template: T, val id: String, loading: LoadingLiveData?) : ObjectVM<T>(application, loading) where T : MNObject, T : CBLObject, T : Recyclable<T> {
    /**
     * obj is built with the same id the receiver filters broadcasts on.
     */
    override val obj: MNObjectLD<T> = MNObjectLD(application, template, id, loading)
    /**
     * Does nothing here and is open for subclasses. It runs for every DOCUMENTS_UPDATED broadcast,
     * whatever that broadcast's "_id" is.
     */
    open fun documentsUpdated() {}

    // Falls back to the object's security (or a blank one) and stores it as the pending "set" security
    val setSecurity by lazy {
        // The setter writes a non-null security into the current object. A null security is
        // ignored, and nothing is written while obj has no value.
        SecurityLiveData("set_security", obj, { security, _ ->
            security?.let {
                obj.value?.setSecurity = it
            }
        }, Transformations.map(obj) { mn ->
            mn?.setSecurity ?: (mn?.security ?: Security()).also {
                obj.value?.setSecurity = it
            }
        })
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // Each id-scoped action compares the "_id" extra with this id. Other ids are
                // ignored, and a missing extra (null) never matches the non-null id.
                Actions.LOAD_LOCAL_FORCE -> if (intent.getStringExtra("_id") == id) obj.loadLocal(forceLoad = true)
                Actions.LOAD_LOCAL -> if (intent.getStringExtra("_id") == id) obj.loadLocal()
                Actions.LOAD_NETWORK -> if (intent.getStringExtra("_id") == id) obj.update()
                Actions.LEGACY_DOCUMENTS_UPDATED -> if (intent.getStringExtra("_id") == id) obj.documentsUpdated(intent.getStringExtra("documents"))
                // No "_id" check here, so every live instance reacts, even though
                // sendDocumentsUpdatedBroadcast sets one.
                Actions.DOCUMENTS_UPDATED -> documentsUpdated()
            }
        }
    }

    init {
        val filter = IntentFilter()
        filter.addAction(Actions.LOAD_LOCAL_FORCE)
        filter.addAction(Actions.LOAD_LOCAL)
        filter.addAction(Actions.LOAD_NETWORK)
        filter.addAction(Actions.LEGACY_DOCUMENTS_UPDATED)
        filter.addAction(Actions.DOCUMENTS_UPDATED)
        // Registering in init means every instance is subscribed, including the throwaway one in
        // getReifiedClass, until it is unregistered.
        LocalBroadcastManager.getInstance(application).registerReceiver(broadcastReceiver, filter)
    }

    override fun onCleared() {
        // Without this, LocalBroadcastManager keeps the receiver, and with it this view model,
        // reachable and reacting after clearing.
        LocalBroadcastManager.getInstance(getApplication<Application>()).unregisterReceiver(broadcastReceiver)
        super.onCleared()
    }

    companion object {

        object Actions {
            const val LOAD_LOCAL_FORCE = "load_local_force"
            const val LOAD_LOCAL = "load_local"
            const val LOAD_NETWORK = "load_network"
            const val LEGACY_DOCUMENTS_UPDATED = "legacy_documents_updated"
            const val DOCUMENTS_UPDATED = "documents_updated"
        }

        // Builds a throwaway instance to obtain the class typed for T
        fun <T> getReifiedClass(application: Application, template: T): Class<out MNObjectVM<T>> where T : MNObject, T : CBLObject, T : Recyclable<T> {
            val vm = MNObjectVM(application, template, "", LoadingLiveData())
            // The throwaway instance registered itself in init, so it is unregistered at once.
            // Because of generic erasure, the returned class does not carry T.
            LocalBroadcastManager.getInstance(application).unregisterReceiver(vm.broadcastReceiver)
            return vm.javaClass
        }

        fun sendDocumentsUpdatedBroadcast(context: Context, id: String) {
            val intent = Intent(Actions.DOCUMENTS_UPDATED)
            intent.putExtra("_id", id)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun sendLegacyDocumentsUpdatedBroadcast(context: Context, id: String, documentsKeyPath: String?) {
            val intent = Intent(Actions.LEGACY_DOCUMENTS_UPDATED)
            intent.putExtra("_id", id)
            // documentsKeyPath may be null. The receiver passes this extra unchanged to
            // obj.documentsUpdated.
            intent.putExtra("documents", documentsKeyPath)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun sendLoadLocalBroadcast(context: Context, id: String, force: Boolean = false) {
            // force picks LOAD_LOCAL_FORCE, which the receiver turns into loadLocal(forceLoad =
            // true).
            val intent = Intent(if (force) Actions.LOAD_LOCAL_FORCE else Actions.LOAD_LOCAL)
            intent.putExtra("_id", id)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        fun sendLoadNetworkBroadcast(context: Context, id: String) {
            val intent = Intent(Actions.LOAD_NETWORK)
            // Each instance whose id matches responds by calling obj.update().
            intent.putExtra("_id", id)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
