/*
 * Binds the list_item_checkbox_2 layout to one CheckboxRI2 item. Its views and its four included
 * child bindings (checkbox, right icon, divider, text) are exposed as final fields. A concrete
 * subclass supplies setItem and the work of applying the item to the views. The static inflate and
 * bind methods either inflate the layout or attach to an existing view, and all of them pass
 * through the overloads that take an explicit component. The constructor stores every view and
 * registers the included bindings before any item is set.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.CheckboxRI2;

public abstract class ListItemCheckbox2Binding extends ViewDataBinding {
  @NonNull
  public final ComponentCheckboxBinding componentCheckbox;

  @NonNull
  public final ComponentIconBinding componentIconRight;

  @NonNull
  public final RelativeLayout iconContainer;

  @NonNull
  public final FrameLayout listItemContainer;

  @NonNull
  public final ListItemDividerBinding listItemDivider;

  @NonNull
  public final FrameLayout listItemTextContainer;

  @NonNull
  public final ListTextBinding listText;

  @NonNull
  public final FrameLayout rightIconContainer;

  @NonNull
  public final RelativeLayout visibilityContainer;

  /**
   * Set only through the subclass's setItem; getItem returns it as is, and it is null until an
   * item has been set.
   */
  @Bindable
  protected CheckboxRI2 mItem;

  protected ListItemCheckbox2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ComponentCheckboxBinding componentCheckbox, ComponentIconBinding componentIconRight,
      RelativeLayout iconContainer, FrameLayout listItemContainer,
      ListItemDividerBinding listItemDivider, FrameLayout listItemTextContainer,
      ListTextBinding listText, FrameLayout rightIconContainer,
      RelativeLayout visibilityContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.componentCheckbox = componentCheckbox;
    // setContainedBinding marks each included binding as owned by this one, so their rebinds are
    // driven from here; plain views such as iconContainer need no such call.
    setContainedBinding(this.componentCheckbox);
    this.componentIconRight = componentIconRight;
    setContainedBinding(this.componentIconRight);
    this.iconContainer = iconContainer;
    this.listItemContainer = listItemContainer;
    this.listItemDivider = listItemDivider;
    setContainedBinding(this.listItemDivider);
    this.listItemTextContainer = listItemTextContainer;
    this.listText = listText;
    setContainedBinding(this.listText);
    this.rightIconContainer = rightIconContainer;
    this.visibilityContainer = visibilityContainer;
  }

  public abstract void setItem(@Nullable CheckboxRI2 item);

  @Nullable
  public CheckboxRI2 getItem() {
    return mItem;
  }

  @NonNull
  public static ListItemCheckbox2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component; the parent provides layout params and receives the view
    // only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListItemCheckbox2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemCheckbox2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemCheckbox2Binding>inflateInternal(inflater, R.layout.list_item_checkbox_2, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ListItemCheckbox2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemCheckbox2Binding>inflateInternal(inflater, R.layout.list_item_checkbox_2, null, false, component);
  }

  /**
   * Attaches to a view already inflated from list_item_checkbox_2 instead of inflating a new one;
   * the cast in the two-argument form assumes the view really comes from that layout.
   */
  public static ListItemCheckbox2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemCheckbox2Binding bind(@NonNull View view, @Nullable Object component) {
    return (ListItemCheckbox2Binding)bind(component, view, R.layout.list_item_checkbox_2);
  }
}
