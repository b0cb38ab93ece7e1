/*
 * Holds app-wide constants; FragmentType chooses a screen's tablet layout.
 */
package com.gallaza.constellation.utils

object Constants {

    /**
     * How a screen lays out on a tablet: a list beside a detail pane, or full width.
     */
    enum class FragmentType {
        MASTER,
        MASTER_FULL_WIDTH
    }
}
