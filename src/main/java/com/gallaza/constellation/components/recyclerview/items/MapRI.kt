/*
 * Describes a list item that holds a Location; it counts as blank only when longlat is non-null
 * and empty.
 */
package com.gallaza.constellation.components.recyclerview.items

import com.gallaza.constellation.components.models.embeddedmnobjects.Location
import io.github.luizgrp.sectionedrecyclerviewadapter.CustomViewType

class MapRI(type: CustomViewType, val location: Location) : RecyclerItem(type) {
  override val isBlank: Boolean
    get() = location.longlat?.isEmpty() == true
}
