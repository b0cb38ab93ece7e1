/*
 * Binds the list_item_checkbox_live layout to one CheckboxLiveRI item. Its views and three
 * included child bindings are exposed as final fields, and the checkbox is a plain CheckBox rather
 * than an included component. A concrete subclass implements setItem and the work of applying the
 * item to the views. The static inflate and bind overloads all end in inflateInternal or bind with
 * this layout's id.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.CheckboxLiveRI;

public abstract class ListItemCheckboxLiveBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkbox;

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
   * Changed only through the subclass's setItem; getItem returns it unchanged, and it is null
   * before the first set.
   */
  @Bindable
  protected CheckboxLiveRI mItem;

  protected ListItemCheckboxLiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkbox, ComponentIconBinding componentIconRight, RelativeLayout iconContainer,
      FrameLayout listItemContainer, ListItemDividerBinding listItemDivider,
      FrameLayout listItemTextContainer, ListTextBinding listText, FrameLayout rightIconContainer,
      RelativeLayout visibilityContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    // The CheckBox is a plain view, so unlike the right icon, divider and text includes, it is not
    // registered with setContainedBinding.
    this.checkbox = checkbox;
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

  public abstract void setItem(@Nullable CheckboxLiveRI item);

  @Nullable
  public CheckboxLiveRI getItem() {
    return mItem;
  }

  @NonNull
  public static ListItemCheckboxLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the parent supplies layout params and receives the view only
    // when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListItemCheckboxLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the returned root
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemCheckboxLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemCheckboxLiveBinding>inflateInternal(inflater, R.layout.list_item_checkbox_live, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ListItemCheckboxLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemCheckboxLiveBinding>inflateInternal(inflater, R.layout.list_item_checkbox_live, null, false, component);
  }

  public static ListItemCheckboxLiveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemCheckboxLiveBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to a view already inflated from list_item_checkbox_live; the cast assumes the view
    // really comes from that layout.
    return (ListItemCheckboxLiveBinding)bind(component, view, R.layout.list_item_checkbox_live);
  }
}
