package com.gallaza.constellation.ui.apps

import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.App
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The job tests of assets and assessments: each test a fresh start of the app, whose uploads
 * WorkManager runs.
 */
abstract class RecordsTest : AppTest() {
    @Before
    fun freshProcess() {
        // Robolectric keeps static state from one test to the next: the app's singleton is made again
        DataMediator::class.java.getDeclaredField("sharedInstance\$delegate").apply { isAccessible = true }.get(null).let { lazy ->
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, DataMediator(app as App))
        }
        // Robolectric leaves it unset; a device names the main process after the package, and WorkManager runs work only there
        app.applicationInfo.processName = app.packageName
        // The device is online, so the uploads' network constraint is met
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // WorkManager's singleton too, on this test's App
        if (WorkManagerImpl.getInstance()?.applicationContext !== app) {
            for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
                WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            }
            WorkManager.initialize(app, Configuration.Builder().build())
        }
    }
}



/** Checks (or unchecks) the row that shows [text] in a selection list. */
fun AppTest.checkRow(text: String) {
    val label = allViews(view(R.id.recycler_view)).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        ?: error("No row \"$text\" on screen: ${texts()}")
    var row: View = label
    while (row.id != R.id.list_item_container) row = row.parent as View
    row.findViewById<View>(R.id.checkbox).performClick()
    follow()
}

/** Types into the text field labelled [label]. */
fun AppTest.typeField(label: String, text: String) {
    val field = allViews(activity.window.decorView).filterIsInstance<com.google.android.material.textfield.TextInputLayout>()
        .firstOrNull { it.isShown && it.hint?.toString() == label } ?: error("No field \"$label\" on screen: ${texts()}")
    field.editText!!.apply { requestFocus(); setText(text) }
    idle()
}


internal fun allViews(root: View): Sequence<View> = sequence {
    yield(root)
    if (root is android.view.ViewGroup) for (i in 0 until root.childCount) yieldAll(allViews(root.getChildAt(i)))
}
