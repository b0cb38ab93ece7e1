/*
 * Watches connection status and, once a connected status arrives, runs the update check through
 * vm.checkForUpdates.runIfNotHandled. The check launches in vm.viewModelScope, awaits
 * vm.getUpdatePrompt(), and posts any prompt to updatePromptLiveData wrapped in an Event. A null
 * status or a disconnected status does nothing.
 */
package com.gallaza.constellation.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.gallaza.constellation.components.livedata.ConnectionStatusLD
import com.gallaza.constellation.components.models.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class ConnectionStatusObserver(
    private val vm: BaseActivity.UpdatesVM,
    private val updatePromptLiveData: MutableLiveData<Event<(BaseActivity) -> Unit>>
): Observer<ConnectionStatusLD.ConnectionStatus> {
    override fun onChanged(connectionStatus: ConnectionStatusLD.ConnectionStatus?) {
        connectionStatus?.let { status ->
            if (status.connected) {
                vm.checkForUpdates.runIfNotHandled {
                    vm.viewModelScope.launch {
                        // Any Exception from getUpdatePrompt is logged and turned into null, so a
                        // failed check posts nothing and does not reach the scope.
                        val updatePrompt = try { vm.getUpdatePrompt() } catch (e: Exception) {
                            Timber.e(e)
                            null
                        }
                        // LiveData.setValue must be called on the main thread, hence the switch; a
                        // null prompt leaves the LiveData untouched.
                        withContext(Dispatchers.Main) {
                            updatePrompt?.also { updatePromptLiveData.setValue(Event(it)) }
                        }
                    }
                }
            }
        }
    }
}
