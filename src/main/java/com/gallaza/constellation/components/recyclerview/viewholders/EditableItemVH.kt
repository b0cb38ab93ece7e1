/*
 * Abstract base for editable row holders; its resetView and fillViews overrides only delegate to
 * BaseItemVH and add nothing.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection

abstract class EditableItemVH(view: View): BaseItemVH(view) {
    override fun resetView() {
        super.resetView()
    }

    override fun fillViews(section: RecyclerSection, position: Int) {
        super.fillViews(section, position)
    }
}
