/*
 * Three divider styles; NONE suppresses the line entirely.
 */
package com.gallaza.constellation.components.enumerations

/**
 * How a list row draws its bottom divider: not at all, across the full width, or inset by the
 * list margin.
 */
enum class DividerMode {
    NONE,
    FULL,
    MARGIN
}
