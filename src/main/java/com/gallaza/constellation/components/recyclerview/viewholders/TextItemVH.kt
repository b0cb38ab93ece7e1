/*
 * Text row that hides itself when its first secondary text turns blank and shows again when that
 * text has content. Items with showIfBlank set, or of type TEXT_ONE_ITEM, are never changed this
 * way. The holder also passes requestFocus on to the secondary layout and selection on to the
 * icon.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.ViewTypes
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.items.TextRI

class TextItemVH(view: View) : BaseItemVH(view) {
    private val secondary : LinearLayout? by lazy { view.findViewById<LinearLayout>(R.id.list_item_additional_secondary) }

    override fun fillViews(recyclerItem: RecyclerItem) {
        super.fillViews(recyclerItem)

        (itemView.context as? LifecycleOwner)?.let { lco ->
            (recyclerItem as? TextRI)?.secondary?.firstOrNull()?.text?.let { text -> observeWhileBound(text, lco) { s ->
                val newVisibility = if (s.isNullOrBlank()) GONE else VISIBLE
                // For example, the text " " gives GONE, and it is written only if visibility is
                // not already GONE, so an unchanged value is never rewritten.
                if (recyclerItem.visibility.value != newVisibility && !recyclerItem.showIfBlank && recyclerItem.type != ViewTypes.TEXT_ONE_ITEM) recyclerItem.visibility.value = newVisibility
            } }
        }
    }

    override fun setFocus(recyclerItem: RecyclerItem) {
        super.setFocus(recyclerItem)

        // The focusable flags are set before focus is requested, since a view that is not
        // focusable cannot take focus.
        recyclerItem.requestFocus.also {
            secondary?.isFocusable = it
            secondary?.isFocusableInTouchMode = it
            if (it) secondary?.requestFocus() else secondary?.clearFocus()
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        icon?.isSelected = selected
    }
}
