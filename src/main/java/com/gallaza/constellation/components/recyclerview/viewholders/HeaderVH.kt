/*
 * Binds a HeaderItem to a section-header row. The constructor tries data binding on the row view;
 * if that throws, it logs the error and leaves binding null, so every later binding call does
 * nothing. fillViews sets the item as a binding variable, attaches a lifecycle owner, wires the
 * optional icon and its click handler, then flushes pending bindings.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.items.HeaderItem
import com.gallaza.constellation.components.ui.CustomStateIcon
import timber.log.Timber

/**
 * [RecyclerView.ViewHolder] for a [HeaderItem]
 */
class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val title: TextView? = itemView.findViewById(R.id.section_header)
    val icon: CustomStateIcon? = itemView.findViewById(R.id.icon)
    /**
     * Looked up lazily, on the first bind of an item that has an icon.
     */
    private val iconTouchDelegate by lazy { itemView.findViewById<RelativeLayout>(R.id.icon_touch_delegate) }
    var binding: ViewDataBinding? = null

    init {
        binding = try {
            DataBindingUtil.bind(itemView)
        } catch (e: java.lang.Exception) {
            Timber.e(e, "Error data binding in BaseItemVH")
            null
        }
    }

    /**
     * Assign data to all of the views in this ViewHolder
     *
     * @param item the [HeaderItem] this ViewHolder represents
     */
    fun fillViews(item: HeaderItem) {
        try {
            // binding variable id 1 holds the header item
            binding?.setVariable(1, item)
            // The view's context is preferred and the adapter's owner is the fallback; when
            // neither is a LifecycleOwner, no owner is set.
            val lifecycleOwner = itemView.context as? LifecycleOwner
                ?: item.section?.adapter?.lifecycleOwner
            if (lifecycleOwner != null) {
                binding?.setLifecycleOwner(lifecycleOwner)
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to bind HeaderItem")
        }
        if (item.iconRes != null) {
            item.iconRes?.toInt()?.let {
                icon?.setImageResource(it)
            }
            iconTouchDelegate?.setOnClickListener {
                // The enabled flag is read at click time, so a change made after binding still
                // decides between the listener and the snackbar.
                if (item.enabled.get()) {
                    item.iconOnClickListener?.onClick(it)
                } else {
                    Snackbar.make(itemView, itemView.context.getString(item.disabledMessage), Snackbar.LENGTH_SHORT).show()
                }
            }
        }
        // Forces the bound expressions to evaluate now rather than on the next frame.
        binding?.executePendingBindings()
    }

}
