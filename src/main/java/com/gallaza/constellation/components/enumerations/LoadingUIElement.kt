/*
 * Only a progress bar can be chosen as the loading indicator.
 */
package com.gallaza.constellation.components.enumerations

/**
 * The view that shows a loading state.
 */
enum class LoadingUIElement {
    PROGRESS_BAR
}
