/*
 * Declares the typed binding for list_icon_edit_text_item, a list row that holds a left and a
 * right icon binding, the nested edit text binding and a divider binding, along with their
 * containers and a visibility container. The constructor stores every view and registers each of
 * the four nested bindings as a contained binding. The static factories follow the same pattern as
 * the other row bindings: the default-component overloads delegate to deprecated ones that inflate
 * or bind R.layout.list_icon_edit_text_item.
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
import com.gallaza.constellation.components.recyclerview.items.EditTextRI;

public abstract class ListIconEditTextItemBinding extends ViewDataBinding {
  public final ComponentIconBinding componentIcon;

  public final ComponentIconBinding componentIconRight;

  public final ListEditTextBinding editText;

  public final FrameLayout iconContainer;

  public final RelativeLayout listItemContainer;

  public final ListItemDividerBinding listItemDivider;

  public final FrameLayout listItemTextContainer;

  public final FrameLayout rightIconContainer;

  public final RelativeLayout visibilityContainer;

  protected EditTextRI mItem;

  protected ListIconEditTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComponentIconBinding componentIcon, ComponentIconBinding componentIconRight,
      ListEditTextBinding editText, FrameLayout iconContainer, RelativeLayout listItemContainer,
      ListItemDividerBinding listItemDivider, FrameLayout listItemTextContainer,
      FrameLayout rightIconContainer, RelativeLayout visibilityContainer) {
    // Each nested binding is registered as a contained binding right after it is assigned. Plain
    // views such as the containers need no registration.
    super(_bindingComponent, _root, _localFieldCount);
    this.componentIcon = componentIcon;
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
   * Subclasses implement this, and getItem returns whatever they store in mItem.
   */
  public abstract void setItem(EditTextRI item);

  public EditTextRI getItem() {
    return mItem;
  }

  public static ListIconEditTextItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListIconEditTextItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // The cast succeeds only if the binding created for R.layout.list_icon_edit_text_item is of
    // this type.
    return (ListIconEditTextItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_icon_edit_text_item, root, attachToRoot, bindingComponent);
  }

  public static ListIconEditTextItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListIconEditTextItemBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // With no parent and attachToRoot false, the returned root view is detached, and the caller
    // must add it to a hierarchy.
    return (ListIconEditTextItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_icon_edit_text_item, null, false, bindingComponent);
  }

  public static ListIconEditTextItemBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListIconEditTextItemBinding bind(View view,
      Object bindingComponent) {
    // Binds to a view already inflated from list_icon_edit_text_item instead of inflating a new
    // one.
    return (ListIconEditTextItemBinding)bind(bindingComponent, view, R.layout.list_icon_edit_text_item);
  }
}
