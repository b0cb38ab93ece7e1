/*
 * Holds the typed fields of the multi-select spinner list row (four included bindings and five
 * container views) and provides static helpers to inflate R.layout.list_item_spinner_multi_select
 * or attach to an existing view. A subclass implements setItem and the view updates. The
 * constructor stores each field and registers the included bindings as contained, so their rebinds
 * are driven through this binding.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI;

public abstract class ListItemSpinnerMultiSelectBinding extends ViewDataBinding {
  /**
   * Both icon fields are ComponentIconBinding instances; they differ only in where the row places
   * them.
   */
  public final ComponentIconBinding componentIcon;

  public final ComponentIconBinding componentIconRight;

  public final ListSpinnerMultiSelectBinding editText;

  public final FrameLayout iconContainer;

  public final RelativeLayout listItemContainer;

  public final ListItemDividerBinding listItemDivider;

  public final FrameLayout listItemTextContainer;

  public final FrameLayout rightIconContainer;

  public final RelativeLayout visibilityContainer;

  /**
   * Holds the item last given to setItem; null before the first call.
   */
  protected MultiSelectSpinnerRI mItem;

  protected ListItemSpinnerMultiSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ComponentIconBinding componentIcon,
      ComponentIconBinding componentIconRight, ListSpinnerMultiSelectBinding editText,
      FrameLayout iconContainer, RelativeLayout listItemContainer,
      ListItemDividerBinding listItemDivider, FrameLayout listItemTextContainer,
      FrameLayout rightIconContainer, RelativeLayout visibilityContainer) {
    // _localFieldCount fixes how many observed slots the base class tracks for this row.
    super(_bindingComponent, _root, _localFieldCount);
    this.componentIcon = componentIcon;
    // Marking a child as contained sends its rebind requests through this binding. The containers
    // are not registered because they are plain views, not bindings.
    setContainedBinding(this.componentIcon);
    this.componentIconRight = componentIconRight;
    setContainedBinding(this.componentIconRight);
    this.editText = editText;
    setContainedBinding(this.editText);
    this.iconContainer = iconContainer;
    this.listItemContainer = listItemContainer;
    this.listItemDivider = listItemDivider;
    setContainedBinding(this.listItemDivider);
    this.listItemTextContainer = listItemTextContainer;
    this.rightIconContainer = rightIconContainer;
    this.visibilityContainer = visibilityContainer;
  }

  /**
   * An implementation is expected to store the item, flag it dirty and schedule a rebind.
   */
  public abstract void setItem(MultiSelectSpinnerRI item);

  public MultiSelectSpinnerRI getItem() {
    return mItem;
  }

  public static ListItemSpinnerMultiSelectBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // This overload uses the default binding component from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemSpinnerMultiSelectBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // With attachToRoot set, the row is added to root; otherwise root only supplies layout
    // parameters. The cast relies on the layout producing this binding type.
    return ((ListItemSpinnerMultiSelectBinding)ViewDataBinding.inflateInternal(inflater, R.layout.list_item_spinner_multi_select, root, attachToRoot, bindingComponent));
  }

  public static ListItemSpinnerMultiSelectBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemSpinnerMultiSelectBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // Uses a null parent without attaching, leaving the caller to add the row to a container.
    return ((ListItemSpinnerMultiSelectBinding)ViewDataBinding.inflateInternal(inflater, R.layout.list_item_spinner_multi_select, null, false, bindingComponent));
  }

  public static ListItemSpinnerMultiSelectBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemSpinnerMultiSelectBinding bind(View view,
      Object bindingComponent) {
    // Returns the binding for a view already inflated from list_item_spinner_multi_select,
    // identified by that layout id.
    return (ListItemSpinnerMultiSelectBinding)bind(bindingComponent, view, R.layout.list_item_spinner_multi_select);
  }
}
