/*
 * Declares the binding for the list_text layout, exposing the secondary-text container, the
 * included primary-text binding, the root LinearLayout and a bindable TextRI item. Its static
 * inflate and bind factories resolve the layout and hand it to the data binding framework, using
 * the default component unless one is given.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.TextRI;

public abstract class ListTextBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout listItemAdditionalSecondary;

  @NonNull
  public final ListItemPrimaryTextBinding listItemPrimaryText;

  @NonNull
  public final LinearLayout listText;

  @Bindable
  protected TextRI mItem;

  protected ListTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout listItemAdditionalSecondary, ListItemPrimaryTextBinding listItemPrimaryText,
      LinearLayout listText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listItemAdditionalSecondary = listItemAdditionalSecondary;
    this.listItemPrimaryText = listItemPrimaryText;
    // Links the included primary-text binding to this one as its container.
    setContainedBinding(this.listItemPrimaryText);
    this.listText = listText;
  }

  /**
   * Implemented by the concrete binding, which stores the item and schedules a rebind.
   */
  public abstract void setItem(@Nullable TextRI Item);

  @Nullable
  public TextRI getItem() {
    return mItem;
  }

  @NonNull
  public static ListTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // When attachToParent is true, the inflated root is added to parent; parent is otherwise used
    // only for layout parameters.
    return ViewDataBinding.<ListTextBinding>inflateInternal(inflater, R.layout.list_text, parent, attachToParent, component);
  }

  @NonNull
  public static ListTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout parameters from the XML are not applied until the caller
    // attaches the view.
    return ViewDataBinding.<ListTextBinding>inflateInternal(inflater, R.layout.list_text, null, false, component);
  }

  public static ListTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListTextBinding bind(@NonNull View view, @Nullable Object component) {
    // Meant for a view already inflated from list_text; the result is cast to this type.
    return (ListTextBinding)bind(component, view, R.layout.list_text);
  }
}
