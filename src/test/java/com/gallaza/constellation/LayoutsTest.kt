/*
 * Walks the layout resource directory, inflates each file through a plain activity and collects a
 * one-line failure message per layout, so one assertion reports every broken layout at once.
 */
package com.gallaza.constellation

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Every layout of the app inflates with the app's theme (a <merge> layout into a parent, as its
 * custom view inflates it). The data-binding rows bind in ListItemTextBindingTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LayoutsTest {

    @Test
    fun everyLayoutInflates() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // The path is relative to the working directory, so the test must run from the module
        // root; sorting keeps the failure report in a stable order, and each file name without
        // .xml is looked up as a field of R.layout.
        val failures = File("src/main/res/layout").listFiles()!!.sorted().mapNotNull { file ->
            val name = file.name.removeSuffix(".xml")
            runCatching {
                // A <merge> root has no view of its own and can only inflate when attached to a
                // parent, so only those layouts attach to the throwaway FrameLayout.
                val merge = file.readText().contains("<merge")
                activity.layoutInflater.inflate(R.layout::class.java.getField(name).getInt(null), FrameLayout(activity), merge)
            }.exceptionOrNull()?.let { "$name: $it / ${it.cause}" }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
