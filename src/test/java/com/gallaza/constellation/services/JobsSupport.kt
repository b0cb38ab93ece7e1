/*
 * Shared setup for tests that run the app's background jobs: a lazily started stub server,
 * per-test rewiring of app-wide singletons, a login through LoginTask and a polling wait. app()
 * must run before login(), which calls it by default; the server starts on first use of either and
 * stays up for the rest of the JVM.
 */
package com.gallaza.constellation.services

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.services.data.loaders.LoginTask
import com.gallaza.constellation.services.data.wrappers.DataMediatorSuccessResponse
import com.gallaza.constellation.services.network.HostName
import com.gallaza.constellation.stubserver.StubServer
import com.gallaza.constellation.ui.App
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.nio.file.Paths

/**
 * What the jobs tests share: the stub server on a loopback port, which the app reaches as
 * app-local.example through the JVM proxy properties (as Launcher sets them); the test's App as a
 * fresh process; a logged-in user; waiting for background work while the main thread runs.
 */
object JobsSupport {

    /**
     * The seed account the stub server accepts; login uses it by default.
     */
    const val USER = "field.user@acme.example"
    const val PASSWORD = "field-pass-1"

    /**
     * Started once per JVM on first access; the proxy properties are set only then, so every later
     * test reaches the same server.
     */
    val server: StubServer by lazy {
        StubServer.start(Paths.get(StubServer.DEFAULT_SEED)).also { server ->
            for (scheme in listOf("http", "https")) {
                System.setProperty("$scheme.proxyHost", "127.0.0.1")
                System.setProperty("$scheme.proxyPort", server.port().toString())
            }
        }
    }

    /**
     * Robolectric runs every test in one JVM, where a device starts each app in a fresh process:
     * points the process-wide singletons (DataMediator.getInstance(), WorkManager) at this test's App.
     */
    fun app(): App {
        // Reading the property starts the server and sets the proxies before anything in the app
        // connects.
        server
        val app = RuntimeEnvironment.getApplication() as App
        org.robolectric.shadows.ShadowLog.stream = System.out // PROBE
        // Robolectric leaves it unset; a device names the main process after the package, and
        // WorkManager runs work only there
        app.applicationInfo.processName = app.packageName
        // The shared instance sits in a Kotlin lazy delegate; writing its _value field replaces it
        // with a DataMediator built on this test's App, so no state carries over from an earlier
        // test.
        val lazy = DataMediator::class.java.getDeclaredField("sharedInstance\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, DataMediator(app))
        // The device is online
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A connected Wi-Fi network with internet and validated capabilities lets connectivity
        // checks treat the device as online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // WorkManager keeps static instances; when they belong to an earlier test's App, both are
        // cleared so that initialize, which refuses a second call, can bind WorkManager to this
        // App.
        if (WorkManagerImpl.getInstance()?.applicationContext !== app) {
            for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
                WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            }
            WorkManager.initialize(app, Configuration.Builder().build())
        }
        return app
    }

    /** Points the app at the stub server and logs in as the login screen does. */
    fun login(app: App = app(), user: String = USER, password: String = PASSWORD): DataMediator {
        val dataMediator = DataMediator.instance
        dataMediator.network.setHostName(HostName.LOCAL, app)
        // loadInBackground runs the login on the calling thread, so the response is ready when it
        // returns.
        val response = LoginTask(app, dataMediator.network, dataMediator.database, user, password).loadInBackground()
        assertTrue(response is DataMediatorSuccessResponse)
        return dataMediator
    }

    /** Runs the main looper until [value] gives a non-null answer (background work posts to it). */
    fun <T : Any> await(seconds: Int = 20, value: () -> T?): T {
        // The value is checked after each idle and before the time check, so a value that appears
        // in the last pass is still returned; past the deadline check throws
        // IllegalStateException.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            Thread.sleep(20)
        }
    }
}
