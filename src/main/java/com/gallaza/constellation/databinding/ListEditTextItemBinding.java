/*
 * Declares the typed binding for list_edit_text_item, a list row whose text container nests the
 * list_edit_text binding and which also includes a divider binding. Both nested bindings are
 * registered as contained bindings in the constructor, which attaches them to this row binding as
 * its children. The static factories follow the same pattern as the other generated bindings: the
 * non-deprecated ones pass DataBindingUtil's default component to the deprecated overloads, which
 * inflate or bind R.layout.list_edit_text_item.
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

public abstract class ListEditTextItemBinding extends ViewDataBinding {
  public final ListEditTextBinding editText;

  public final RelativeLayout listItemContainer;

  public final ListItemDividerBinding listItemDivider;

  public final FrameLayout listItemTextContainer;

  protected EditTextRI mItem;

  protected ListEditTextItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListEditTextBinding editText, RelativeLayout listItemContainer,
      ListItemDividerBinding listItemDivider, FrameLayout listItemTextContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    // Registering the nested binding here, before any binding pass, links it to this row, so its
    // rebind requests go through the row binding.
    setContainedBinding(this.editText);
    this.listItemContainer = listItemContainer;
    this.listItemDivider = listItemDivider;
    // The divider binding is linked the same way as the edit text binding.
    setContainedBinding(this.listItemDivider);
    this.listItemTextContainer = listItemTextContainer;
  }

  public abstract void setItem(EditTextRI item);

  public EditTextRI getItem() {
    return mItem;
  }

  public static ListEditTextItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListEditTextItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // The cast succeeds only if the binding created for R.layout.list_edit_text_item is of this
    // type.
    return (ListEditTextItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_edit_text_item, root, attachToRoot, bindingComponent);
  }

  public static ListEditTextItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListEditTextItemBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // With no parent and attachToRoot false, the caller must attach the returned root view itself.
    return (ListEditTextItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_edit_text_item, null, false, bindingComponent);
  }

  public static ListEditTextItemBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListEditTextItemBinding bind(View view, Object bindingComponent) {
    // Binds to a view already inflated from list_edit_text_item; the cast fails if that view's
    // binding is another type.
    return (ListEditTextItemBinding)bind(bindingComponent, view, R.layout.list_edit_text_item);
  }
}
