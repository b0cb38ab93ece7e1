package com.gallaza.constellation.components.recyclerview.items

/**
 * The footer row of a [com.gallaza.constellation.components.recyclerview.sections.RecyclerSection]:
 * a line of text under its rows.
 */
class FooterItem(val text: String)
