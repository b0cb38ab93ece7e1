/*
 * Binds a RecyclerItem from a RecyclerSection onto a recycled row view. The section-and-position
 * fillViews first clears what the previous item left behind, then wires drag, click and long-press
 * handlers, sizes the visibility container, and finally calls the item-level fillViews, which
 * subclasses extend. The child views are looked up once, when the holder is constructed. Observers
 * added through observeWhileBound are kept in a list that resetView runs and empties, so each
 * rebind reacts only to the new item. Both resetView and the item-level fillViews are CallSuper,
 * so overrides must keep this base work.
 */
package com.gallaza.constellation.components.recyclerview.viewholders

import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.CallSuper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.gallaza.constellation.R
import com.gallaza.constellation.components.recyclerview.items.IconRI
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem
import com.gallaza.constellation.components.recyclerview.sections.RecyclerSection
import com.gallaza.constellation.components.ui.CustomStateIcon
import com.gallaza.constellation.utils.extensions.getWrapped

/**
 * The basic ViewHolder class for all [RecyclerItem]s
 * to extend.
 * @property divider The divider of this item
 * @property binding The [ViewDataBinding]ing
 * @property image The image view, if one exists
 * @property itemView The view of this item
 */
@Suppress("UNUSED_PARAMETER")
open class BaseItemVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val TAG = BaseItemVH::class.simpleName
    /**
     * DataBindingUtil.getBinding gives null for a view that has no binding, and any exception also
     * falls back to null; every use below goes through ?., so layouts without a binding still
     * fill.
     */
    var binding: ViewDataBinding? = try {
        DataBindingUtil.getBinding(itemView)
    } catch (e: Exception) {
        Log.w(TAG, "Error data binding in BaseItemVH", e)
        null
    }
    /**
     * Looked up on first access only.
     */
    val divider: View? by lazy {
        itemView.findViewById<View>(R.id.divider)
    }
    /**
     * The left and right icon components both use R.id.icon inside, so each one is searched within
     * its own container to keep them apart.
     */
    val icon = itemView.findViewById<ViewGroup>(R.id.component_icon)
        ?.findViewById<CustomStateIcon>(R.id.icon)
    val rightIcon = itemView.findViewById<ViewGroup>(R.id.component_icon_right)
        ?.findViewById<ImageView>(R.id.icon)
    val image = itemView.findViewById<ImageView>(R.id.image)
    val visiblityContainer: ViewGroup? = itemView.findViewById<ViewGroup>(R.id.visibility_container)
    /**
     * Captured once at construction, before any dummy item sets the height to 0, so the original
     * height can be put back when the view is recycled.
     */
    private val visibilityContainerHeight: Int? = visiblityContainer?.layoutParams?.height
    // Removes the observers this holder added for the item it shows; resetView runs them
    private val boundObserverRemovals = mutableListOf<() -> Unit>()

    /**
     * Observes [liveData] for the item now bound: resetView removes the observer, so a recycled
     * holder follows only the item it currently shows.
     */
    protected fun <T> observeWhileBound(liveData: LiveData<out T>, owner: LifecycleOwner, observer: Observer<in T>) {
        liveData.observe(owner, observer)
        // The removal captures this exact LiveData and observer, so resetView detaches only what
        // this holder added.
        boundObserverRemovals += { liveData.removeObserver(observer) }
    }


    /**
     * On Load, fill the fields of the view
     * @param recyclerItem the [RecyclerItem] to populate the data from
     */
    @CallSuper
    open fun fillViews(recyclerItem: RecyclerItem) {
        // data binding variable id for the item
        binding?.setVariable(1, recyclerItem)
        (itemView.context as? LifecycleOwner
                ?: recyclerItem.section?.adapter?.lifecycleOwner)?.let { binding?.lifecycleOwner = it }
        (itemView.context as? LifecycleOwner)?.let {
            // Only runs when the context itself is a LifecycleOwner; unlike the binding above, it
            // does not fall back to the adapter's lifecycleOwner.
            observeWhileBound(recyclerItem.visibility, it, Observer { visibility ->
                visibility?.let {
                    // For example, with the container VISIBLE, an emitted GONE gives chg false, so
                    // the change is animated and the section updates its state; emitting VISIBLE
                    // again while already VISIBLE does nothing. With no container, chg is always
                    // false, so updateState still runs.
                    val chg = visiblityContainer != null && it == visiblityContainer.visibility
                    if (!chg) {
                        val transitionSet = ChangeBounds()
                        transitionSet.duration = itemView.context.resources.getInteger(R.integer.transition_duration_default).toLong()
                        // The delayed transition has to begin before the visibility is set, so
                        // that ChangeBounds animates the layout change that follows.
                        TransitionManager.beginDelayedTransition(itemView.rootView as? ViewGroup, transitionSet)
                        visiblityContainer?.visibility = it
                        recyclerItem.section?.updateState()
                    }
                }
            })
        }
        setFocus(recyclerItem)
    }

    /**
     * Clears the selection state, the icon and the image
     * before the view is filled again.
     */
    @CallSuper
    open fun resetView() {
        // Detaches the previous item's observers before anything else, so its LiveData can no
        // longer write into the recycled view.
        boundObserverRemovals.forEach { it() }
        boundObserverRemovals.clear()
        setSelected(false)
        // A transparent resource clears any leftover icon or image from the previous item.
        icon?.setImageResource(android.R.color.transparent)
        icon?.isSelected = false
        image?.setImageResource(android.R.color.transparent)
    }

    open fun setSelected(isSelected: Boolean) {
        itemView.isSelected = isSelected
    }

    /**
     * Empty hook, called last from the item-level fillViews.
     */
    open fun setFocus(recyclerItem: RecyclerItem) {

    }

    @CallSuper
    open fun fillViews(section: RecyclerSection, position: Int) {
        // Reset comes first, so that the listeners and observers added below belong only to the
        // new item.
        resetView()
        val item = section.getItem(position)
        // Cleared on every bind, because a recycled view may still carry a drag listener from an
        // earlier item.
        icon?.setOnTouchListener(null)
        rightIcon?.setOnTouchListener(null)
        if (item is IconRI && icon != null) {
            // A null icon value counts as no drag handle.
            if (item.icon.value?.dragHandle == true) {
                icon.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        section.adapter.itemTouchHelper?.startDrag(this)
                    }
                    // Returning true consumes every touch on the handle, not only ACTION_DOWN,
                    // which starts the drag through the adapter's itemTouchHelper when one exists.
                    true
                }
            }
            // Checked only inside the icon != null branch, so a row without a left icon never gets
            // a right drag handle.
            if (item.rightIcon.dragHandle) {
                rightIcon?.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        section.adapter.itemTouchHelper?.startDrag(this)
                    }
                    true
                }
            }
        }
        item.setAllItemsEnabledOrDisabled(section.adapter)
        val actionModeCallback = section.actionModeCallback
        itemView.setOnClickListener {
            // Action mode counts across all sections of the adapter. If section A is in action
            // mode, tapping an item in a section whose callback is not set up shows the
            // not-selectable snackbar instead of running the item's click.
            val isActionMode = section.adapter.sectionsMap.values.any {
                (it as? RecyclerSection)?.actionModeCallback?.isEnabled == true
            }
            if (isActionMode) {
                if (actionModeCallback != null && actionModeCallback.isSetup && actionModeCallback.isEnabled
                        && item.isSelectable) {
                    actionModeCallback.addOrRemoveSelectedItems(itemView.context, position)
                } else {
                    Snackbar.make(it, R.string.app_common_not_selectable, Snackbar.LENGTH_SHORT)
                            .show()
                }
            } else {
                // The item's listener is wrapped with its shouldViewBeEnabled condition and
                // disabledMessage.
                item.onClickListener.getWrapped(disabledCondition = item.shouldViewBeEnabled,
                        disabledMessage = item.disabledMessage).onClick(it)
            }

        }
        // Long press is wired only for selectable items in a section whose action mode callback is
        // set up; otherwise any earlier listener on a recycled view is cleared.
        if (actionModeCallback != null && actionModeCallback.isSetup && item.isSelectable) {
            itemView.setOnLongClickListener {
                actionModeCallback.toggleActionMode(true)
                actionModeCallback.addOrRemoveSelectedItems(itemView.context, position)
                true
            }
            // Restores the selection for this position, so a recycled view does not keep another
            // row's selected state.
            setSelected(actionModeCallback.isSelected(position))
        } else {
            itemView.setOnLongClickListener(null)
        }
        if (item.dummy && visiblityContainer != null) {
            // The cast requires RelativeLayout params on the container.
            visiblityContainer.layoutParams = (visiblityContainer.layoutParams as RelativeLayout.LayoutParams).apply {
                height = 0
            }
        } else if (visiblityContainer != null && visibilityContainerHeight != null) {
            // Undoes a collapse that an earlier dummy item applied to this recycled view.
            visiblityContainer.layoutParams = visiblityContainer.layoutParams.apply {
                height = visibilityContainerHeight
            }
        }
        fillViews(item)
        // Applies pending binding changes now rather than on the next frame, so the row shows the
        // new item right away.
        binding?.executePendingBindings()
        if (position == 0) {
            // Hides the divider on the first row only.
            divider?.visibility = View.INVISIBLE
        }
    }
}
