/*
 * Declares the typed handle for the list_item_multi layout. It exposes the row's linear layout,
 * the outer container, the included divider binding and the visibility container, and holds a
 * generic RecyclerItem. Static factories inflate the layout or bind an existing view and cast the
 * result to this type.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem;

public abstract class ListItemMultiBinding extends ViewDataBinding {
  public final LinearLayout linearLayout;

  public final FrameLayout listItemContainer;

  public final ListItemDividerBinding listItemDivider;

  public final RelativeLayout visibilityContainer;

  /**
   * Holds the last RecyclerItem given to setItem.
   */
  protected RecyclerItem mItem;

  protected ListItemMultiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout, FrameLayout listItemContainer,
      ListItemDividerBinding listItemDivider, RelativeLayout visibilityContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.listItemContainer = listItemContainer;
    this.listItemDivider = listItemDivider;
    // Links the divider binding to this one, so rebind requests from the divider go through this
    // binding and run in its pass.
    setContainedBinding(this.listItemDivider);
    this.visibilityContainer = visibilityContainer;
  }

  public abstract void setItem(RecyclerItem Item);

  public RecyclerItem getItem() {
    return mItem;
  }

  public static ListItemMultiBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component taken from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemMultiBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot,
      Object component) {
    // With attachToRoot false, the root only supplies layout params.
    return (ListItemMultiBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_multi, root, attachToRoot, component);
  }

  public static ListItemMultiBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemMultiBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent, so the view is neither attached nor given layout params from a
    // parent.
    return (ListItemMultiBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_multi, null, false, component);
  }

  public static ListItemMultiBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemMultiBinding bind(View view, Object component) {
    return (ListItemMultiBinding) ViewDataBinding.bind(component, view, R.layout.list_item_multi);
  }
}
