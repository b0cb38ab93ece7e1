/*
 * Binds a map row. After the base views, Glide loads a static map image of the location, sized in
 * dp, and a click on the image opens the address.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import com.bumptech.glide.Glide
import com.gallaza.constellation.components.recyclerview.items.MapRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.utils.CommonIntents
import com.gallaza.constellation.utils.getMapboxStaticImage

/**
 * Shows a [MapRI] as a static map image of its location with a pin; tapping the map opens the
 * location in a maps app.
 */
class MapItemVH(view: View) : BaseItemVH(view) {

    override fun fillViews(recyclerItem: RecyclerItem) {
        super.fillViews(recyclerItem)
        val item = recyclerItem as? MapRI ?: return
        val imageView = image ?: return
        val context = itemView.context
        val density = context.resources.displayMetrics.density
        // Sizes are in dp: 1080 px wide at density 3 gives 360.
        val width = (context.resources.displayMetrics.widthPixels / density).toInt()
        // Only a fixed positive height is used, such as 600 px at density 3, which gives 200.
        // Match and wrap sizes are negative and give null.
        val height = imageView.layoutParams?.height?.takeIf { it > 0 }?.let { (it / density).toInt() }
        getMapboxStaticImage(context, item.location, width, height, null)?.url?.toString()?.let { url ->
            Glide.with(context).load(url).into(imageView)
        }
        imageView.setOnClickListener(CommonIntents.AddressClickListener(null, item.location))
    }

    override fun resetView() {
        super.resetView()
        image?.setOnClickListener(null)
    }
}
