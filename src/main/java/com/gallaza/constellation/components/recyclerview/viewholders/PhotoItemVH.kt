/*
 * Shows an ImageItem's photo in a list row. fillViews lets the base class bind the row, then
 * passes the item and the photo view to UIUtils.setImage; resetView clears the photo so a recycled
 * row shows no stale image.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import android.widget.ImageView
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.interfaces.ImageItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.utils.UIUtils

/**
 *
 * ViewHolder that shows the photo of an [ImageItem]
 *
 *
 * @property [photo] the lazily looked up photo view
 *
 */
class PhotoItemVH(view: View) : BaseItemVH(view) {

    val photo: ImageView? by lazy { view.findViewById<ImageView>(R.id.photo) }

    override fun fillViews(section: RecyclerSection, position: Int) {
        super.fillViews(section, position)
        val recyclerItem = section.getItem(position)
        // Items that are not an ImageItem leave the photo as it is.
        if (recyclerItem is ImageItem) {
            photo?.let {
                UIUtils.setImage(recyclerItem, it, false)
            }
        }
    }

    override fun resetView() {
        super.resetView()
        photo?.setImageResource(android.R.color.transparent)
    }

}
