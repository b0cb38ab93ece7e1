/*
 * Turns local broadcasts into observable user-message events. A receiver registered at
 * construction wraps each incoming UserMessage in an Event on userMessage, and a matching handled
 * broadcast reads the current event's contentIfNotHandled. The receiver is unregistered in
 * onCleared.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gallaza.constellation.components.models.Event
import com.gallaza.constellation.components.models.UserMessage
import com.gallaza.constellation.utils.mutableLiveDataOf

open class UserMessageViewModel(application: Application) : BaseViewModel(application) {

    val userMessage = mutableLiveDataOf<Event<UserMessage>>()

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "user_message" -> {
                    // A missing message extra leaves the current event as it is.
                    intent.getParcelableExtra<UserMessage>("user_message")?.let {
                        // Setting value needs the main thread, and LocalBroadcastManager delivers
                        // asynchronous broadcasts there.
                        userMessage.value = Event(it)
                    }
                }

                "user_message_handled" -> {
                    // Only the message now held is affected; a missing id or an id for any other
                    // message does nothing.
                    intent.getStringExtra("user_message_id")?.let { messageId ->
                        if (messageId == userMessage.value?.peekContent()?.id) {
                            // The returned content is discarded; only the read matters.
                            userMessage.value?.contentIfNotHandled
                        }
                    }
                }
            }
        }
    }

    init {
        val filter = IntentFilter()
        filter.addAction("user_message")
        filter.addAction("user_message_handled")
        // Registration happens once per instance, on the application context, and lasts until
        // the view model is cleared.
        LocalBroadcastManager.getInstance(application).registerReceiver(broadcastReceiver, filter)
    }

    override fun onCleared() {
        LocalBroadcastManager.getInstance(getApplication<Application>()).unregisterReceiver(broadcastReceiver)
        super.onCleared()
    }
}
