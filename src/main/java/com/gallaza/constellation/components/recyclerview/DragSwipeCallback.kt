/*
 * Turns ItemTouchHelper's callbacks into calls on the Draggable and Swipeable attached to each row
 * of a SectionAdapter. Every callback looks the row up again by its adapter position, so a row
 * without those objects gets no movement flags and no effect. getMovementFlags decides what is
 * allowed, onMove and onSwiped hand the gesture to the row's listeners, and onChildDraw paints a
 * coloured backdrop with an icon under a row being swiped. One Paint is shared by all draws.
 */
package com.gallaza.constellation.components.recyclerview

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.components.recyclerview.adapters.SectionAdapter
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.models.Swipeable
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection

/**
 * Drag and swipe for the rows of a [SectionAdapter]. A row moves only if it is
 * [draggable][RecyclerItem.draggable] (started from its drag handle, not by a long press, which
 * starts multi-selection) and swipes only in the directions its [Swipeable] handles.
 */
class DragSwipeCallback(private val adapter: SectionAdapter) : ItemTouchHelper.Callback() {

    /**
     * Reused for every frame so drawing allocates nothing; only its colour changes.
     */
    private val paint = Paint()

    /**
     * A drag therefore starts only when other code calls startDrag on the ItemTouchHelper.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // A position for which getItem returns no row allows no movement at all.
        val item = adapter.getItem(viewHolder.adapterPosition) ?: return 0
        // Draggable rows move only vertically.
        val dragFlags = if (item.draggable?.enabled == true) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
        return makeMovementFlags(dragFlags, swipeFlags(item.swipeable))
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val item = adapter.getItem(fromPosition) ?: return false
        // Checked again at every move step, so a row whose draggable was disabled mid-drag stops
        // moving.
        val draggable = item.draggable?.takeIf { it.enabled } ?: return false
        // The listener's answer goes back to ItemTouchHelper, which treats true as the row having
        // moved.
        return draggable.listener.onDrag(item, fromPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        val item = adapter.getItem(position) ?: return
        // The section is looked up before any listener runs, because both swipe listeners receive
        // it along with the row.
        val section = adapter.getSectionForPosition(position) as? RecyclerSection ?: return
        val swipeable = item.swipeable ?: return
        // Per-direction handlers take precedence over the general listener; for example, a row
        // with onSwipeLeft set that is swiped left runs only onSwipeLeft.
        val directionListener = when (direction) {
            ItemTouchHelper.LEFT -> swipeable.onSwipeLeft
            ItemTouchHelper.RIGHT -> swipeable.onSwipeRight
            else -> null
        }
        if (directionListener != null) {
            directionListener.onSwipe(section, item)
            // the row stays: bring it back into view
            adapter.notifyItemChanged(position)
        } else if (swipeable.enabled) {
            // The general listener runs only while the swipeable is enabled, and no redraw is
            // requested here, so updating or removing the row is up to the listener.
            swipeable.listener?.onSwipe(section, item)
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Only swipes are painted, and only once the row has left its resting position.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0f) {
            adapter.getItem(viewHolder.adapterPosition)?.swipeable?.let { swipeable ->
                drawSwipeBackground(c, viewHolder, dX, swipeable)
            }
        }
        // The base draw comes last, so the row is drawn over the backdrop.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    /** Fills the space the row uncovers with the swipe direction's colour, and its icon. */
    private fun drawSwipeBackground(c: Canvas, viewHolder: RecyclerView.ViewHolder, dX: Float, swipeable: Swipeable) {
        val view = viewHolder.itemView
        val context = view.context
        // The sign of dX gives the direction: positive means the row moves right and uncovers its
        // left side.
        val swipingRight = dX > 0
        val color = if (swipingRight) swipeable.rightSwipeColor else swipeable.leftSwipeColor
        val icon = if (swipingRight) swipeable.rightSwipeIcon else swipeable.leftSwipeIcon
        // The backdrop runs from the uncovered edge to the row's shifted edge; for example, a row
        // spanning 0 to 1000 swiped left by 300 (dX = -300) is backed from 700 to 1000.
        val left = if (swipingRight) view.left.toFloat() else view.right + dX
        val right = if (swipingRight) view.left + dX else view.right.toFloat()
        color?.let {
            paint.color = ContextCompat.getColor(context, it)
            c.drawRect(left, view.top.toFloat(), right, view.bottom.toFloat(), paint)
        }
        icon?.let { ContextCompat.getDrawable(context, it) }?.let { drawable ->
            val margin = (view.height - drawable.intrinsicHeight) / 2
            val top = view.top + margin
            val iconLeft = if (swipingRight) view.left + margin else view.right - margin - drawable.intrinsicWidth
            drawable.setBounds(iconLeft, top, iconLeft + drawable.intrinsicWidth, top + drawable.intrinsicHeight)
            c.save()
            // Clipping to the uncovered area hides the part of the icon the row has not yet moved
            // past.
            c.clipRect(left, view.top.toFloat(), right, view.bottom.toFloat())
            drawable.draw(c)
            c.restore()
        }
    }

    companion object {
        /** The directions a row with this [Swipeable] can be swiped in. */
        fun swipeFlags(swipeable: Swipeable?): Int {
            if (swipeable == null) return 0
            var flags = 0
            // A general listener opens both directions; per-direction handlers add their own
            // direction even when the swipeable is disabled, which matches onSwiped running them
            // regardless of enabled.
            if (swipeable.enabled && swipeable.listener != null) flags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            if (swipeable.onSwipeLeft != null) flags = flags or ItemTouchHelper.LEFT
            if (swipeable.onSwipeRight != null) flags = flags or ItemTouchHelper.RIGHT
            return flags
        }
    }
}
