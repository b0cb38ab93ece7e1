package com.gallaza.constellation.components.ui

/**
 * Top-level wrappers let callers set icon state through a function taking the icon as its first
 * argument, as binding adapters do.
 */
fun setStateDone(icon: CustomStateIcon, stateDone: Boolean) {
    icon.setStateDone(stateDone)
}

fun setStateExpanded(icon: CustomStateIcon, stateExpanded: Boolean) {
    icon.setStateExpanded(stateExpanded)
}

fun setStateNotSynced(icon: CustomStateIcon, stateNotSynced: Boolean) {
    icon.setStateNotSynced(stateNotSynced)
}
