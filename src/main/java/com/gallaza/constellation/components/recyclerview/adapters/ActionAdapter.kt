/*
 * Binds a fixed list of Actionable objects to data-binding layouts, choosing the layout by runtime
 * type. Button instances get the button layout, and every other Actionable gets the icon layout.
 * The view type carries that choice from getItemViewType to onCreateViewHolder, and
 * onBindViewHolder recovers it from the binding's class.
 */
package com.gallaza.constellation.components.recyclerview.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.constellation.components.interfaces.Actionable
import com.gallaza.constellation.components.models.Button
import com.gallaza.constellation.components.models.Icon
import com.gallaza.constellation.databinding.ComponentButtonBinding
import com.gallaza.constellation.databinding.ComponentIconBinding

/**
 * Shows the actions of an action row side by side: each [Button] as a text button, each [Icon]
 * as an icon button. Their layouts bind the listener that a tap runs.
 */
class ActionAdapter(private val actions: List<Actionable>) : RecyclerView.Adapter<ActionAdapter.ActionVH>() {

    class ActionVH(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = actions.size

    /**
     * Anything that is not a Button gets the icon view type.
     */
    override fun getItemViewType(position: Int): Int = if (actions[position] is Button) BUTTON else ICON

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionVH {
        val inflater = LayoutInflater.from(parent.context)
        return ActionVH(
            if (viewType == BUTTON) ComponentButtonBinding.inflate(inflater, parent, false)
            else ComponentIconBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ActionVH, position: Int) {
        val action = actions[position]
        // The as? casts bind null instead of throwing when an action's type does not match its
        // layout.
        when (val binding = holder.binding) {
            is ComponentButtonBinding -> binding.setItem(action as? Button)
            is ComponentIconBinding -> binding.setItem(action as? Icon)
        }
        // Runs the pending bindings now, so a recycled row shows the new action at once rather
        // than after the next frame.
        holder.binding.executePendingBindings()
    }

    private companion object {
        const val BUTTON = 0
        const val ICON = 1
    }
}
