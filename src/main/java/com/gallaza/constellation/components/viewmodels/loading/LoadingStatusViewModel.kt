package com.gallaza.constellation.components.viewmodels.loading

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gallaza.constellation.components.models.LoadingStatus

const val LOADING_BROADCAST = "loading_broadcast"
const val LOADING_STATUS_KEY = "loading_status_key"
const val LOADING_STATUS = "loading_status"
// ! This isnt a VM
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
