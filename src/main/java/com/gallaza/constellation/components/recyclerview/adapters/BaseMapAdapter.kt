/*
 * Lists every BaseMapLayer value as a single-choice row and tracks which one is selected. The
 * selection is held here as a layer, set from a name through setSelected, and applied through
 * isChecked at bind time. A tap goes through the preference's change listener and then back into
 * the preference's setValue and setSelected.
 */
package com.gallaza.constellation.components.recyclerview.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.components.preferences.BaseMapPreference
import com.gallaza.constellation.ui.apps.map.models.BaseMapLayer

/**
 * The base map layers of a [BaseMapPreference], one checkable entry each; the selected one is
 * checked. Tapping an entry offers it to the preference's change listener and, if accepted,
 * stores and selects it.
 */
class BaseMapAdapter(private val preference: BaseMapPreference) : RecyclerView.Adapter<BaseMapAdapter.BaseMapVH>() {

    class BaseMapVH(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)

    /**
     * Positions follow the declaration order of the enum, which getSelectedPosition relies on.
     */
    private val layers = BaseMapLayer.values()

    private var selected: BaseMapLayer = BaseMapLayer.DEFAULT

    /** The position of the selected layer. */
    fun getSelectedPosition(): Int = layers.indexOf(selected)

    /** Selects the layer with this name; an unknown name selects the default layer. */
    fun setSelected(value: String?) {
        // Only the field changes here; rows already bound keep their checked state until they are
        // bound again.
        selected = BaseMapLayer.from(value) ?: BaseMapLayer.DEFAULT
    }

    override fun getItemCount(): Int = layers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMapVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView
        // Replaces the platform layout's width, so each entry is only as wide as its text.
        view.layoutParams = view.layoutParams.apply { width = ViewGroup.LayoutParams.WRAP_CONTENT }
        return BaseMapVH(view)
    }

    override fun onBindViewHolder(holder: BaseMapVH, position: Int) {
        val layer = layers[position]
        holder.textView.text = layer.toString()
        holder.textView.isChecked = layer == selected
        holder.textView.setOnClickListener {
            // The layer's toString serves as both the shown label and the stored value.
            val value = layer.toString()
            // A rejected change leaves the stored value and the selection as they were.
            if (preference.callChangeListener(value)) {
                preference.setValue(value)
                preference.setSelected(value)
            }
        }
    }
}
