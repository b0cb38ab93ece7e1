/*
 * Shows the base map layers as a horizontally scrolling row inside a preference and stores the
 * chosen layer as a persisted string. The stored value is read once in onSetInitialValue and
 * handed to the adapter as its selection. Each bind attaches a fresh layout manager and scrolls to
 * that selection. Writing storage (setValue) and moving the highlight (setSelected) are separate
 * calls.
 */
package com.gallaza.constellation.components.preferences

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.adapters.BaseMapAdapter
import com.gallaza.constellation.ui.apps.map.models.BaseMapLayer
import com.gallaza.constellation.utils.StyleUtils
import kotlin.math.roundToInt

/**
 * Simple preference that allows a user to pick a base map layer
 */
class BaseMapPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {
    /**
     * One adapter lives as long as the preference and is reattached on every bind, so the
     * selection set on it survives rebinds.
     */
    val adapter = BaseMapAdapter(this)

    init {
        layoutResource = R.layout.component_recycler_view_grid
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.isClickable = false
        val recycler = holder.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        recycler?.let { view ->
            view.setHasFixedSize(true)
            // A new horizontal manager replaces any earlier one on each bind, and the row then
            // scrolls so the selected item starts 16 dp, converted to pixels and rounded, from the
            // leading edge.
            view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            view.adapter = adapter
            (view.layoutManager as? LinearLayoutManager)?.let { manager ->
                manager.scrollToPositionWithOffset(
                    adapter.getSelectedPosition(),
                    StyleUtils.convertDpToPixel(16f, context).roundToInt()
                )
            }
        }
    }

    /**
     * The XML default is ignored; the default is always the string of BaseMapLayer.DEFAULT.
     */
    override fun onGetDefaultValue(array: TypedArray, index: Int): Any? {
        return BaseMapLayer.DEFAULT.toString()
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)
        // If defaultValue is not a String, the cast gives null. If storage then yields null,
        // DEFAULT's string is used, so setSelected gets a value in those cases.
        val current = getPersistedString(defaultValue as? String) ?: BaseMapLayer.DEFAULT.toString()
        setSelected(current)
    }

    fun setSelected(value: String?) {
        adapter.setSelected(value)
        adapter.notifyDataSetChanged()
    }

    /**
     * Only writes storage; the adapter's selected item is unchanged until setSelected is called.
     */
    fun setValue(value: String) {
        persistString(value)
    }
}
