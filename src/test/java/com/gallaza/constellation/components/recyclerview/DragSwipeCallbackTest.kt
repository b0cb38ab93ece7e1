/*
 * Builds a one-section SectionAdapter with a header and four rows, lays it out in a real
 * RecyclerView so every position has a ViewHolder, and passes those holders to DragSwipeCallback.
 * The callback reads each row's Draggable and Swipeable to choose its movement flags, routes
 * swipes to the row's listeners and, on a move, calls the drag listener, which here reorders the
 * adapter. Each listener records into calls, so the test can check which ones ran and in what
 * order.
 */
package com.gallaza.constellation.components.recyclerview

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.interfaces.OnDragListener
import com.gallaza.constellation.components.recyclerview.interfaces.OnSwipeListener
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI
import com.gallaza.constellation.components.recyclerview.models.Draggable
import com.gallaza.constellation.components.recyclerview.models.Swipeable
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rows dragged by their handle and swiped as the app order (whole-row swipe) and assessment
 * (swipe left or right) screens set them up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DragSwipeCallbackTest {

    /**
     * Each swipe listener appends its label and the row's tag here, giving the order in which the
     * listeners ran.
     */
    private val calls = mutableListOf<String>()
    private val adapter = SectionAdapter(*ViewTypes.list)
    private val callback = DragSwipeCallback(adapter)

    private fun swipe(name: String) = object : OnSwipeListener {
        override fun onSwipe(section: RecyclerSection, recyclerItem: RecyclerItem) { calls += "$name ${recyclerItem.tag}" }
    }

    /**
     * One Draggable is shared by the draggable rows; its listener moves the item in the adapter,
     * so a drag changes the section's list.
     */
    private val drag = Draggable(true, object : OnDragListener {
        override fun onDrag(recyclerItem: RecyclerItem, fromPosition: Int, toPosition: Int) = adapter.moveItem(fromPosition, toPosition)
    })

    /**
     * swipeable and draggable are set after building; null for either leaves the row without that
     * gesture.
     */
    private fun row(tag: String, swipeable: Swipeable?, draggable: Draggable? = null) = TextRI.Builder(ViewTypes.TEXT_ONE_ITEM)
            .primary(tag).tag(tag).build().apply { this.swipeable = swipeable; this.draggable = draggable }

    private fun holders(): List<RecyclerView.ViewHolder> {
        // The header takes position 0, so asset, map, access and fixed sit at positions 1 to 4.
        adapter.addSection("rows", RecyclerSection.Builder(adapter, R.layout.list_item_text)
                .header(HeaderItem("Apps"), R.layout.list_section_header_no_cardview)
                .list(listOf(
                        row("asset", Swipeable(true, swipe("hide")), drag),
                        row("map", Swipeable(true, swipe("hide")), drag),
                        row("access", Swipeable(false, null, onSwipeLeft = swipe("left"), onSwipeRight = swipe("right"))),
                        row("fixed", null)))
                .build())
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val recyclerView = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = this@DragSwipeCallbackTest.adapter }
        activity.setContentView(recyclerView)
        // A fixed, tall measure and layout binds every row, so findViewHolderForAdapterPosition
        // finds a holder for all five positions.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 480, 4000)
        return (0 until adapter.itemCount).map { recyclerView.findViewHolderForAdapterPosition(it)!! }
    }

    @Test
    fun rowsMoveAndSwipeAsTheirItemsAllow() {
        val rows = holders()
        val recyclerView = rows[0].itemView.parent as RecyclerView
        val both = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        val dragged = makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, both)
        // The header gets 0; the two draggable rows move up or down and swipe either way; the
        // access row only swipes; the fixed row gets 0.
        assertEquals(listOf(0, dragged, dragged, makeMovementFlags(0, both), 0),
                rows.map { callback.getMovementFlags(recyclerView, it) })

        // Left and right swipes on the access row go to its own left and right listeners; a swipe
        // on asset goes to its single listener.
        callback.onSwiped(rows[3], ItemTouchHelper.LEFT)
        callback.onSwiped(rows[3], ItemTouchHelper.RIGHT)
        callback.onSwiped(rows[1], ItemTouchHelper.RIGHT)
        assertEquals(listOf("left access", "right access", "hide asset"), calls)

        // The access row has no Draggable, so it cannot be moved.
        assertEquals(false, callback.onMove(recyclerView, rows[3], rows[1]))
        // Moving asset from position 1 onto map's position 2 swaps them, giving map, asset,
        // access, fixed.
        assertEquals(true, callback.onMove(recyclerView, rows[1], rows[2]))
        assertEquals(listOf("map", "asset", "access", "fixed"), (adapter.getSection("rows") as RecyclerSection).list.map { it.tag })
    }
}
