/*
 * Inflates list_item_text through DataBindingUtil, binds a TextRI with one primary and two
 * secondary texts inside a started activity, and reads back the texts the nested bindings put on
 * screen.
 */
package com.gallaza.constellation.databinding

import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.TextRI
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The list row every screen rests on: list_item_text inflated through DataBindingUtil (the app's
 * mapper, the layout tags, the included bindings) shows the item's primary and secondary texts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ListItemTextBindingTest {

    @Test
    fun textRowShowsItsTexts() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val binding = DataBindingUtil.inflate<ListItemTextBinding>(LayoutInflater.from(activity), R.layout.list_item_text, null, false)
        // Data binding observes LiveData fields only when a lifecycle owner is set.
        binding.lifecycleOwner = activity
        // secondary takes several strings, each shown as its own line in the additional-secondary
        // container.
        binding.setItem(TextRI.Builder(ViewTypes.TEXT_TWO_ITEM).primary("Pump station").secondary("North gate", "Level 2").build())
        // Attaching the root to a started activity lets the lifecycle owner deliver LiveData
        // values to the views.
        activity.setContentView(binding.root)
        // Applies the bound values now rather than on the next frame.
        binding.executePendingBindings()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the secondary rows bind on the next frame

        assertEquals("Pump station", (binding.listText.listItemPrimaryText.root as TextView).text.toString())
        val secondary = binding.listText.listItemAdditionalSecondary
        assertEquals(listOf("North gate", "Level 2"), (0 until secondary.childCount).map { (secondary.getChildAt(it) as TextView).text.toString() })
    }
}
