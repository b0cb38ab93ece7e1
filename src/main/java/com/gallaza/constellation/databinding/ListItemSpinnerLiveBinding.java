/*
 * Declares the typed fields of the live spinner list row (four included bindings and five
 * container views) and the static helpers that inflate R.layout.list_item_spinner_live or attach
 * to an existing view. A subclass supplies setItem and the update logic. The constructor links
 * each included binding to this one, so the row and its parts rebind together.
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
import com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI;

public abstract class ListItemSpinnerLiveBinding extends ViewDataBinding {
  /**
   * The left and right icons share the ComponentIconBinding type; only the field decides which
   * container each one fills.
   */
  public final ComponentIconBinding componentIcon;

  public final ComponentIconBinding componentIconRight;

  public final ListSpinnerLiveBinding editText;

  public final FrameLayout iconContainer;

  public final RelativeLayout listItemContainer;

  public final ListItemDividerBinding listItemDivider;

  public final FrameLayout listItemTextContainer;

  public final FrameLayout rightIconContainer;

  public final RelativeLayout visibilityContainer;

  /**
   * The last item passed to setItem; null until the first call.
   */
  protected SpinnerLiveRI mItem;

  protected ListItemSpinnerLiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComponentIconBinding componentIcon, ComponentIconBinding componentIconRight,
      ListSpinnerLiveBinding editText, FrameLayout iconContainer,
      RelativeLayout listItemContainer, ListItemDividerBinding listItemDivider,
      FrameLayout listItemTextContainer, FrameLayout rightIconContainer,
      RelativeLayout visibilityContainer) {
    // _localFieldCount sizes the base class's table of observed slots, which the subclass fills.
    super(_bindingComponent, _root, _localFieldCount);
    this.componentIcon = componentIcon;
    // Registering a child as contained routes rebind requests raised in that child through this
    // binding. Only the four included bindings are registered; the containers are plain views.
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
   * The implementation stores the item, marks it dirty and schedules a rebind rather than updating
   * the views at once.
   */
  public abstract void setItem(SpinnerLiveRI item);

  public SpinnerLiveRI getItem() {
    return mItem;
  }

  public static ListItemSpinnerLiveBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // This overload uses the default binding component from DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemSpinnerLiveBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // When attachToRoot is true the inflated row is added to root; when it is false, root only
    // supplies the layout parameters.
    return ((ListItemSpinnerLiveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.list_item_spinner_live, root, attachToRoot, bindingComponent));
  }

  public static ListItemSpinnerLiveBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemSpinnerLiveBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // Inflates with no parent and no attach, so the row's root is not measured against any
    // container until the caller adds it.
    return ((ListItemSpinnerLiveBinding)ViewDataBinding.inflateInternal(inflater, R.layout.list_item_spinner_live, null, false, bindingComponent));
  }

  public static ListItemSpinnerLiveBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemSpinnerLiveBinding bind(View view,
      Object bindingComponent) {
    // Creates or returns the binding for an already inflated list_item_spinner_live view; the
    // layout id tells the base which binding class to build.
    return (ListItemSpinnerLiveBinding)bind(bindingComponent, view, R.layout.list_item_spinner_live);
  }
}
