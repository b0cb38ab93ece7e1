@file:JvmName("DataBindingAdapters")

package com.gallaza.constellation.utils

import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.DataBindingUtil
import androidx.databinding.InverseBindingListener
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.gallaza.constellation.components.models.Icon
import timber.log.Timber

/**
 * Defines custom BindingAdapter methods to expand existing binding capabilities.
 *
 * The new attributes or properties may be used within your layout's xml file using
 * your normal namespace prefixed by "app:".<br/>
 * Ex:<br/>
 *  &lt;TextView
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content"
 *     android:text="Hello World"
 *     <b>app:centerHorizontal="true"</b>
 *     />
 */

/**
 * Sets the View margin at start defined by the marginStart parameter.
 */
@BindingAdapter("app:marginStart")
fun setLayoutMarginStart(view: View, margin: Float) {
    // The cast throws if the view's parent did not supply MarginLayoutParams; the params are
    // reassigned to trigger a relayout.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.marginStart = margin.toInt()
    view.layoutParams = params
}

/**
 * Sets the View margin at start defined by the resource id.
 */
@BindingAdapter("app:marginStartRes")
fun setLayoutMarginStartRes(view: View, resId: Int) {
    // The cast sits outside the try, so only a missing resource is caught and logged.
    val params = view.layoutParams as ViewGroup.MarginLayoutParams

    try {
        val resources = view.context.resources
        // getDimension returns pixels as a float, truncated here, so 12.7 px becomes 12.
        params.marginStart = resources.getDimension(resId).toInt()
        view.layoutParams = params

    } catch (e: Resources.NotFoundException) {
        Timber.e(e, "Resource not found")
    }

}

/**
 * Sets the View margin at end defined by the marginEnd parameter.
 */
@BindingAdapter("app:marginEnd")
fun setLayoutMarginEnd(view: View, margin: Float) {
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.marginEnd = margin.toInt()
    view.layoutParams = params
}

/**
 * Sets the View margin at end defined by the resource id.
 */
@BindingAdapter("app:marginEndRes")
fun setLayoutMarginEndRes(view: View, resId: Int) {
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    try {
        val resources = view.context.resources
        params.marginEnd = resources.getDimension(resId).toInt()
        view.layoutParams = params

    } catch (e: Resources.NotFoundException) {
        Timber.e(e, "Resource not found")
    }
}

/**
 * Sets the top padding for the view using a dimension resource id.
 */
@BindingAdapter("app:paddingTopRes")
fun setPaddingTop(view: View, resId: Int) {
    try {
        val resources = view.context.resources
        val paddingTop = resources.getDimension(resId).toInt()
        // The other three paddings are kept as they are; only the top changes.
        view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, view.paddingBottom)
    } catch (e: Resources.NotFoundException) {
        Timber.e(e, "Resource not found")
    }
}

/**
 * Sets the bottom padding for the view using a dimension resource id.
 */
@BindingAdapter("app:paddingBottomRes")
fun setPaddingBottom(view: View, resId: Int) {
    try {
        val resources = view.context.resources
        val paddingBottom = resources.getDimension(resId).toInt()
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom)
    } catch (e: Resources.NotFoundException) {
        Timber.e(e, "Resource not found")
    }
}

/**
 * DataBinding handler to inflate child views into a ViewGroup (container) using a
 * layout id and a list of data together.
 */
@BindingAdapter("app:entries", "app:entryLayoutId")
fun <T> setEntries(viewGroup: ViewGroup, entries: List<T>?, layoutId: Int) {
    // Children are always cleared first, so rebinding never duplicates rows; a null list leaves
    // the container empty.
    viewGroup.removeAllViews()

    if (entries != null) {
        for (item in entries) {
            // Passing true attaches each inflated row to viewGroup in list order.
            val view = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(viewGroup.context), layoutId, viewGroup, true)
            // The lifecycle owner is set only if the container's context is a LifecycleOwner,
            // otherwise null.
            view.lifecycleOwner = viewGroup.context as? LifecycleOwner
            // binding variable id 1 receives the item
            view.setVariable(1, item)
        }
    }
}


/**
 * Set the ellipsize of the TextView
 *
 * @param view Reference to a TextView
 * @param value TruncateAt value, can be displayed as an attribute
 */
@BindingAdapter("app:textEllipsize")
fun setEllipsize(view: TextView, value: TextUtils.TruncateAt) {
    view.ellipsize = value
}

/**
 * Set the text appearance of the TextView
 *
 * @param view Reference to a TextView
 * @param resID Resource id used to delineate styles.
 */
@BindingAdapter("app:textAppearance")
fun setTextAppearance(view: View, resID: Int?) {
    if (resID != null) {
        when {
            // The single-argument setTextAppearance exists only from API 23; older versions use
            // the deprecated overload that takes a Context. A non-TextView throws
            // ClassCastException.
            Build.VERSION.SDK_INT >= 23 -> (view as TextView).setTextAppearance(resID)
            else -> @Suppress("DEPRECATION", "UNUSED_VARIABLE")
            (view as TextView).setTextAppearance(view.context, resID)
        }
    } else {
        // A null id leaves the current appearance unchanged and only logs.
        Timber.e("DataBinding TextAppearance is null, which will result in blank text")
    }
}

/**
 * Sets the view's background with a resource id that may be either a color or a drawable.
 */
@BindingAdapter("app:backgroundResId")
fun setBackgroundDrawable(view: View, resID: Int?) {
    if (resID == null) {
        // A null id clears any existing background rather than leaving it in place.
        view.background = null
        return
    }

    val context = view.context ?: return
    try {
        // The type name picks the loader: colors become a flat color, drawables go through
        // ContextCompat, and any other type falls back to setBackgroundResource.
        when (context.resources.getResourceTypeName(resID)) {
            "color" -> view.setBackgroundColor(ContextCompat.getColor(context, resID))
            "drawable" -> view.background = ContextCompat.getDrawable(context, resID)
            else -> view.setBackgroundResource(resID)
        }
    } catch (e: Resources.NotFoundException) {
        Timber.e(e, "Resource not found")
    }

}

/**
 * Sets the height defined by the float height parameter
 */
@BindingAdapter("app:layout_height")
fun setLayoutHeight(view: View, height: Float) {
    val layoutParams = view.layoutParams
    // The float is truncated to whole pixels; layoutParams must already be set or this throws.
    layoutParams.height = height.toInt()
    view.layoutParams = layoutParams
}

/**
 * Sets the width defined by the float width parameter
 */
@BindingAdapter("app:layout_width")
fun setLayoutWidth(view: View, width: Float) {
    val layoutParams = view.layoutParams
    layoutParams.width = width.toInt()
    view.layoutParams = layoutParams

}

/**
 * Sets the imageview drawable to an icon.
 */
@BindingAdapter("app:icon")
fun setIcon(imageView: ImageView, icon: Icon?) {
    if (icon != null) {
        // A null icon leaves the image view's current drawable untouched.
        UIUtils.setIcon(icon, imageView)
    }
}

/**
 * Sets a view's resource min height
 */
@BindingAdapter("app:minHeightRes")
fun setMinHeight(view: View, resId: Int) {
    try {
        val resources = view.context.resources
        view.minimumHeight = resources.getDimension(resId).toInt()
    } catch (e: Resources.NotFoundException) {
        Timber.e(e, "Resource not found")
    }

}

/**
 * Sets the src of the ImageView.
 */
@BindingAdapter("app:src")
fun setImageResource(imageView: ImageView, resource: Int) {
    imageView.setImageResource(resource)
}

/**
 * For the given Spinner, fires the listener of two-way data binding when Spinner items are selected.
 *
 * This implementation compares the tag of the Spinner, which holds the index last selected
 * programmatically, with the selected position. If they are equal, the change originated
 * programmatically (eg., view model or prefilling), and there is no need to fire the listener.
 * If they differ, the change was likely selected by a user, so the listener is fired.
 */

@BindingAdapter("android:selectedValueAttrChanged")
fun Spinner.setInverseBindingListener(listener: InverseBindingListener?) {
    onItemSelectedListener = if (listener == null) {
        null
    } else object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>) {}

        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // The tag holds the position last set programmatically by setSelectedValue; a missing
            // or non-Int tag falls back to Integer.MIN_VALUE, which no real position equals, so
            // any selection fires the listener.
            if ((this@setInverseBindingListener.tag as? Int ?: Integer.MIN_VALUE) != position) {
                listener.onChange()
            }
        }
    }
}

/**
 * Sets the data bound value in a Spinner via an observable list.
 */
fun <T : Any> Spinner.setSelectedValue(entries: ObservableList<T>?, selectedValue: LiveData<T>?) {

    // wrap the given list in a new adapter
    if (entries != null) {
        // A new adapter is built on every call, so the Spinner always reflects the given list;
        // when entries is null the existing adapter is kept.
        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, entries)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.adapter = adapter
    }

    // if there is no adapter set on the Spinner, then we wouldn't be able to set or 'selectedValue'
    if (adapter == null || (adapter as? ArrayAdapter<T>) == null) {
        return
    }

    // If the value is null or not in the list, getPosition returns -1, and setSelection is then
    // called with -1.
    val position = (adapter as ArrayAdapter<T>).getPosition(selectedValue?.value)
    // Passing false for animate makes the selection apply at once, without animation.
    setSelection(position, false)
    // Stores the programmatic position so the selection listener can tell this change from a
    // user's and skip firing the inverse binding; if the value is absent, getPosition returns -1
    // and that is stored too.
    tag = position
}

fun <T : Any> Spinner.setSelectedValue(entries: ObservableList<T>?, selectedValue: T?) {

    // wrap the given list in a new adapter
    if (entries != null) {
        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, entries)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.adapter = adapter
    }

    // if there is no adapter set on the Spinner, then we wouldn't be able to set or 'selectedValue'
    if (adapter == null || (adapter as? ArrayAdapter<T>) == null) {
        return
    }

    // Same as the LiveData overload: a null or missing value yields position -1.
    val position = (adapter as ArrayAdapter<T>).getPosition(selectedValue)
    setSelection(position, false)
    tag = position
}

/**
 * Sets relative layout params to center a view horizontal.
 *
 * @param view Required view to pass layout params.
 * @param center True indicates that view should be centered horizontal, likewise false implies resetting the layout rule and relaying it.
 */
@BindingAdapter(value = ["android:layout_centerHorizontal"], requireAll = false)
fun setLayoutCenterHorizontal(view: View, center: Boolean) {
    try {
        // A view not inside a RelativeLayout fails this cast; the catch logs it instead of
        // crashing.
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        if (!center) {
            // With false the rule is removed, so a centering set in XML is cleared.
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        view.layoutParams = layoutParams
    } catch (e: Exception) {
        Timber.e(e, "Unable to update layout params to center horizontal")
    }

}
