/*
 * Declares the binding for a list row whose text area holds the multi auto-complete field. The
 * row's containers and the bindings of its included layouts are exposed as public final fields. A
 * concrete subclass supplies setItem and the update logic, while this class stores the bound
 * AutoCompleteRI in mItem. The inflate overloads create the list_multi_auto_complete_item layout,
 * and the bind overloads attach to a view already inflated from it; each overload ends in the
 * library's inflateInternal or bind with a binding component.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;

public abstract class ListMultiAutoCompleteItemBinding extends ViewDataBinding {
  // variables
  @Bindable
  protected com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI mItem;


  // views
  @NonNull
  public final com.gallaza.constellation.databinding.ComponentIconBinding componentIcon;
  @NonNull
  public final com.gallaza.constellation.databinding.ComponentIconBinding componentIconRight;
  /**
   * Binding of the included auto-complete layout, not a text view itself; the subclass hands it
   * the row's item.
   */
  @NonNull
  public final com.gallaza.constellation.databinding.ListMultiAutoCompleteBinding editText;

  @NonNull
  public final android.widget.FrameLayout iconContainer;

  @NonNull
  public final android.widget.RelativeLayout listItemContainer;
  @NonNull
  public final com.gallaza.constellation.databinding.ListItemDividerBinding listItemDivider;
  @NonNull
  public final android.widget.FrameLayout listItemTextContainer;

  @NonNull
  public final android.widget.FrameLayout rightIconContainer;

  @NonNull
  public final android.widget.RelativeLayout visibilityContainer;

  /**
   * _localFieldCount is the number of observable slots the subclass registers. The remaining
   * arguments are the views and included bindings found in the layout.
   */
  protected ListMultiAutoCompleteItemBinding(Object _bindingComponent, View _root, int _localFieldCount
    , com.gallaza.constellation.databinding.ComponentIconBinding componentIcon
    , com.gallaza.constellation.databinding.ComponentIconBinding componentIconRight
    , com.gallaza.constellation.databinding.ListMultiAutoCompleteBinding editText
    , android.widget.FrameLayout iconContainer
    , android.widget.RelativeLayout listItemContainer
    , com.gallaza.constellation.databinding.ListItemDividerBinding listItemDivider
    , android.widget.FrameLayout listItemTextContainer
    , android.widget.FrameLayout rightIconContainer
    , android.widget.RelativeLayout visibilityContainer
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.componentIcon = componentIcon;
    // setContainedBinding links each of the three included bindings to this one. The plain
    // container views need no such call.
    setContainedBinding(this.componentIcon);this.componentIconRight = componentIconRight;
    setContainedBinding(this.componentIconRight);this.editText = editText;
    setContainedBinding(this.editText);this.iconContainer = iconContainer;
    this.listItemContainer = listItemContainer;
    this.listItemDivider = listItemDivider;
    setContainedBinding(this.listItemDivider);this.listItemTextContainer = listItemTextContainer;
    this.rightIconContainer = rightIconContainer;
    this.visibilityContainer = visibilityContainer;
  }
  /**
   * Implemented by the subclass, which also marks the item dirty and requests a rebind.
   */
  public abstract void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI Item);
  @Nullable
  public com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI getItem() {
    return mItem;
  }
  @NonNull
  public static ListMultiAutoCompleteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ListMultiAutoCompleteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ListMultiAutoCompleteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
      return ViewDataBinding.<ListMultiAutoCompleteItemBinding>inflateInternal(inflater, R.layout.list_multi_auto_complete_item, null, false, component);
  }
  @NonNull
  @Deprecated
  public static ListMultiAutoCompleteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
      return ViewDataBinding.<ListMultiAutoCompleteItemBinding>inflateInternal(inflater, R.layout.list_multi_auto_complete_item, root, attachToRoot, component);
  }
  @NonNull
  public static ListMultiAutoCompleteItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ListMultiAutoCompleteItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListMultiAutoCompleteItemBinding)bind(component, view, R.layout.list_multi_auto_complete_item);
  }
}
