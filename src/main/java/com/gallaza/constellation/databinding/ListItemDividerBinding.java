/*
 * Declares the typed handle for the divider layout. It exposes the divider view and the
 * DividerMode item, and offers static factories that inflate R.layout.list_item_divider or bind an
 * existing view through ViewDataBinding, casting the concrete binding to this type.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.enumerations.DividerMode;

public abstract class ListItemDividerBinding extends ViewDataBinding {
  public final View divider;

  /**
   * Holds the last value passed to setItem; subclasses store it here before rebinding.
   */
  protected DividerMode mItem;

  protected ListItemDividerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
  }

  public abstract void setItem(DividerMode Item);

  public DividerMode getItem() {
    return mItem;
  }

  public static ListItemDividerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component taken from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemDividerBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot,
      Object component) {
    // With attachToRoot false, the root only supplies layout params; the component is passed
    // through to the binding.
    return (ListItemDividerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_divider, root, attachToRoot, component);
  }

  public static ListItemDividerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemDividerBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with no parent, so the view is neither attached nor given layout params from a
    // parent.
    return (ListItemDividerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_divider, null, false, component);
  }

  public static ListItemDividerBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemDividerBinding bind(View view, Object component) {
    // The binding is looked up by this layout id, so the view must be the root of a
    // list_item_divider layout.
    return (ListItemDividerBinding) ViewDataBinding.bind(component, view, R.layout.list_item_divider);
  }
}
