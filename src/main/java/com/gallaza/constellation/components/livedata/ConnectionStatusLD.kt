/*
 * LiveData that publishes whether the device is online. Connectivity callbacks are registered in
 * onActive and removed in onInactive, so the system callback is held only while something
 * observes. Every callback recomputes the state from the active network instead of from the
 * network passed in.
 */
package com.gallaza.constellation.components.livedata

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import javax.inject.Inject

/**
 * Whether the device has a network connection. Connectivity changes are followed only while the
 * LiveData has active observers; on becoming active it reads the current state again.
 */
class ConnectionStatusLD @Inject constructor(applicationContext: Context) : LiveData<ConnectionStatusLD.ConnectionStatus>() {

    class ConnectionStatus(val connected: Boolean)

    /**
     * The context is used only for this lookup; passing the application context here avoids
     * holding a screen.
     */
    private val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Both events re-read the active network, because losing one network may still leave another
     * one active.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = update()
        override fun onLost(network: Network) = update()
    }

    @Suppress("DEPRECATION")
    private fun update() {
        // postValue is used because network callbacks do not arrive on the main thread; LiveData
        // applies the value on the main thread.
        postValue(ConnectionStatus(connectivityManager.activeNetworkInfo?.isConnected == true))
    }

    override fun onActive() {
        super.onActive()
        update()
        // Reading first publishes the current state even if no change ever arrives. Registering
        // afterwards catches changes from then on.
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
    }

    override fun onInactive() {
        super.onInactive()
        // This pairs with the registration in onActive; LiveData alternates the two calls, so each
        // registration is removed exactly once.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
