/*
 * Binds a checkbox row: the base holder's views first, then the box's text and its checked and
 * enabled state. The enabled state follows the row's LiveData while the row is bound. resetView
 * clears the click listener and the check before the holder is reused.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.items.CheckboxRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem

/**
 * Shows a [CheckboxRI]: its text (or its hint when it has none) beside a checkbox whose state is
 * asked of the row's callback. Tapping the box runs the row's click listener and then shows the
 * state the callback gives.
 */
class CheckboxItemVH(view: View) : BaseItemVH(view) {

    private val checkbox: CheckBox? = view.findViewById(R.id.checkbox)

    override fun fillViews(recyclerItem: RecyclerItem) {
        super.fillViews(recyclerItem)
        val item = recyclerItem as? CheckboxRI ?: return
        // A layout without the checkbox gets only the base views.
        val checkbox = checkbox ?: return
        checkbox.text = item.primary ?: item.hintProperties?.getText(itemView.context)
        checkbox.isChecked = item.isCheckedCallback?.isChecked() ?: false
        // Only an explicit false disables the box; a null value leaves it enabled.
        checkbox.isEnabled = item.shouldViewBeEnabled.value != false
        (itemView.context as? LifecycleOwner ?: item.section?.adapter?.lifecycleOwner)?.let { owner ->
            observeWhileBound(item.shouldViewBeEnabled, owner, Observer { enabled -> checkbox.isEnabled = enabled != false })
        }
        // The box toggles itself before this runs. With a callback, the row's click listener runs
        // first and the callback's answer then replaces the toggle.
        checkbox.setOnClickListener {
            item.onClickListener?.onClick(it)
            item.isCheckedCallback?.let { callback -> checkbox.isChecked = callback.isChecked() }
        }
    }

    override fun resetView() {
        super.resetView()
        checkbox?.setOnClickListener(null)
        checkbox?.isChecked = false
    }
}
