/*
 * Drives a full sign-in against the stub server and prints the visible view tree of the main
 * screen that follows. The JVM proxy properties send the app's HTTP and HTTPS traffic to the
 * server's loopback port. The first MainActivity hands off to LoginActivity; the workspace and
 * credentials are typed and submitted, and once login starts its next activity a second
 * MainActivity is built. idleUntil pumps the main looper while network work finishes on other
 * threads, and print walks the hierarchy.
 */
package com.gallaza.constellation.components.preferences

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallaza.constellation.R
import com.gallaza.constellation.stubserver.StubServer
import com.gallaza.constellation.ui.MainActivity
import com.gallaza.constellation.ui.onboarding.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class AppOrderPreferenceTest {

    /**
     * Checks the condition, runs pending main-looper tasks between checks and fails after 30
     * seconds; the short sleep gives background threads time to post their results.
     */
    private fun idleUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun explore() {
        val server = StubServer.start(Paths.get(StubServer.DEFAULT_SEED))
        // Java's default proxy selector reads these properties, so requests for either scheme
        // reach the stub server whatever host they name.
        for (scheme in listOf("http", "https")) {
            System.setProperty("$scheme.proxyHost", "127.0.0.1")
            System.setProperty("$scheme.proxyPort", server.port().toString())
        }
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            ShadowLooper.idleMainLooper()
            // The login activity is built from the intent MainActivity started, so it receives the
            // same extras.
            val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            ShadowLooper.idleMainLooper()
            login.findViewById<TextView>(R.id.workspace_edit_text).text = "app-local"
            login.findViewById<View>(R.id.button_next).performClick()
            // The login form appears only after the workspace step completes in the background, so
            // its view is awaited.
            idleUntil("login form") { login.findViewById<View>(R.id.login_email_edit_text) != null }
            login.findViewById<TextView>(R.id.login_email_edit_text).text = "field.user@acme.example"
            login.findViewById<TextView>(R.id.login_password_edit_text).text = "field-pass-1"
            login.findViewById<View>(R.id.login_button).performClick()
            var next: android.content.Intent? = null
            // next is assigned inside the lambda so the intent found there can be printed
            // afterwards.
            idleUntil("signed in") { next = shadowOf(login).nextStartedActivity; next != null }
            println("=== after login: $next ${next?.extras?.keySet()}")
            val main2 = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            ShadowLooper.idleMainLooper()
            println("=== main2 started: ${shadowOf(main2).nextStartedActivity}")
            print(main2.window.decorView, "")
        } finally {
            server.stop()
        }
    }

    private fun print(view: View, indent: String) {
        // Hidden views are skipped together with all their children.
        if (view.visibility != View.VISIBLE) return
        // An id with no resource entry gives null instead of an exception.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
