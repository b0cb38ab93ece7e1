package com.gallaza.constellation

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallaza.constellation.stubserver.StubServer
import com.gallaza.constellation.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.nio.file.Paths

/**
 * Starts the app as Android does (the manifest's Application, then the launcher activity, then
 * each activity it starts), against the stub server, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() {
        val server = StubServer.start(Paths.get(StubServer.DEFAULT_SEED))
        for (scheme in listOf("http", "https")) {
            System.setProperty("$scheme.proxyHost", "127.0.0.1")
            System.setProperty("$scheme.proxyPort", server.port().toString())
        }
        try {
            var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            while (true) {
                ShadowLooper.idleMainLooper()
                val next = shadowOf(activity).nextStartedActivity ?: break
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            }
            println("=== ${activity.javaClass.simpleName}")
            print(activity.window.decorView, "")
        } finally {
            server.stop()
        }
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
