package com.gallaza.constellation.components.recyclerview.items

/**
 * The text shown in place of the rows of a
 * [com.gallaza.constellation.components.recyclerview.sections.RecyclerSection] that has none (or
 * that failed to load).
 */
class StateEmptyItem(val text: String)
