package com.gallaza.constellation.components.viewmodels.loading

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.AndroidViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gallaza.constellation.components.models.LoadingStatus

const val LOADING_BROADCAST = "loading_broadcast"
const val LOADING_STATUS_KEY = "loading_status_key"
const val LOADING_STATUS = "loading_status"
/**
 * Sends a loading status under a key to the screens' [LoadingStatusViewModel]s, from code that
 * has no view model at hand (workers).
 */
fun sendLoadingBroadcast(context: Context, key : String, loadingStatus: LoadingStatus) {
    // Listeners select on this action and then read both extras by the constant names below.
    val intent = Intent(LOADING_BROADCAST)
    // The key tells listeners which load this status belongs to, since every status shares one
    // action.
    intent.putExtra(LOADING_STATUS_KEY, key)
    intent.putExtra(LOADING_STATUS, loadingStatus)
    // The broadcast stays inside this process.
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

/**
 * Holds a screen's [loadingMap], which also takes the loading statuses sent by
 * [sendLoadingBroadcast] while the view model lives.
 */
class LoadingStatusViewModel(application: Application) : AndroidViewModel(application) {

    val loadingMap = LoadingLiveData()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val key = intent.getStringExtra(LOADING_STATUS_KEY) ?: return
            val status = intent.getParcelableExtra<LoadingStatus>(LOADING_STATUS) ?: return
            loadingMap.updateLoadingStatus(key, status)
        }
    }

    init {
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, IntentFilter(LOADING_BROADCAST))
    }

    override fun onCleared() {
        LocalBroadcastManager.getInstance(getApplication<Application>()).unregisterReceiver(receiver)
        super.onCleared()
    }
}
