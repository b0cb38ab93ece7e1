/*
 * Pairs a string tag with a section that may be null.
 */
package com.gallaza.constellation.components.recyclerview.sections

class RecyclerSectionTagWrapper(
    val tag: String,

    val section: RecyclerSection?
)
