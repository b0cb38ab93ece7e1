/*
 * Callback receiving the section and the item of a row the user has swiped.
 */
package com.gallaza.constellation.components.recyclerview.interfaces

import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection

interface OnSwipeListener {

    fun onSwipe(section: RecyclerSection, recyclerItem: RecyclerItem)

}
