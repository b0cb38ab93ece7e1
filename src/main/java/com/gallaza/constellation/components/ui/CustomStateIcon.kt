/*
 * Extends TintIcon with three boolean flags that become extra drawable states. Each setter stores
 * its flag and asks for a drawable state refresh only when the value changes. The refresh calls
 * onCreateDrawableState, which appends the state attribute of every flag that is set. The
 * top-level functions forward to these setters, taking the icon as their first argument.
 */
package com.gallaza.constellation.components.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.gallaza.constellation.R

/**
 * A tintable icon with three extra drawable states, done, expanded and not synced, which a state-list
 * drawable (or tint) can show.
 */
class CustomStateIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TintIcon(context, attrs, defStyleAttr) {

    private var stateDone = false
    private var stateExpanded = false
    private var stateNotSynced = false

    fun setStateDone(stateDone: Boolean) {
        // Skipping equal values avoids a needless drawable state rebuild.
        if (this.stateDone != stateDone) {
            this.stateDone = stateDone
            refreshDrawableState()
        }
    }

    fun setStateExpanded(stateExpanded: Boolean) {
        if (this.stateExpanded != stateExpanded) {
            this.stateExpanded = stateExpanded
            refreshDrawableState()
        }
    }

    fun setStateNotSynced(stateNotSynced: Boolean) {
        if (this.stateNotSynced != stateNotSynced) {
            this.stateNotSynced = stateNotSynced
            refreshDrawableState()
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Three extra slots are reserved, one per flag, so even with all three flags set
        // mergeDrawableStates still has room for each attribute.
        val drawableState = super.onCreateDrawableState(extraSpace + 3)
        if (stateDone) View.mergeDrawableStates(drawableState, intArrayOf(R.attr.state_done))
        if (stateExpanded) View.mergeDrawableStates(drawableState, intArrayOf(R.attr.state_expanded))
        if (stateNotSynced) View.mergeDrawableStates(drawableState, intArrayOf(R.attr.state_not_synced))
        return drawableState
    }
}

fun setStateDone(icon: CustomStateIcon, stateDone: Boolean) {
    icon.setStateDone(stateDone)
}

fun setStateExpanded(icon: CustomStateIcon, stateExpanded: Boolean) {
    icon.setStateExpanded(stateExpanded)
}

fun setStateNotSynced(icon: CustomStateIcon, stateNotSynced: Boolean) {
    icon.setStateNotSynced(stateNotSynced)
}
