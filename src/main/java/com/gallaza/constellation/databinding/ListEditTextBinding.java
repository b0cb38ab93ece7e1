/*
 * Declares the typed binding for the list_edit_text layout. It exposes the two input views, the
 * bound EditTextRI item, and static factories that inflate that layout or bind a view that already
 * exists. Concrete subclasses implement setItem and are expected to store the item in mItem, which
 * getItem returns. Each factory without a component argument passes DataBindingUtil's default
 * component to its deprecated overload, and those overloads do the real inflating or binding.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.EditTextRI;
import com.gallaza.constellation.components.ui.MyTextInputEditText;
import com.gallaza.constellation.components.ui.MyTextInputLayout;

public abstract class ListEditTextBinding extends ViewDataBinding {
  public final MyTextInputEditText editText;

  public final MyTextInputLayout textInputLayout;

  protected EditTextRI mItem;

  /**
   * The view references arrive already resolved from the inflated layout. The local field count
   * tells the base class how many observable slots the subclass will register.
   */
  protected ListEditTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyTextInputEditText editText, MyTextInputLayout textInputLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.textInputLayout = textInputLayout;
  }

  public abstract void setItem(EditTextRI item);

  public EditTextRI getItem() {
    return mItem;
  }

  public static ListEditTextBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListEditTextBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
    // The cast succeeds only if the binding created for R.layout.list_edit_text is of this type.
    return (ListEditTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_edit_text, root, attachToRoot, bindingComponent);
  }

  public static ListEditTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListEditTextBinding inflate(LayoutInflater inflater,
      Object bindingComponent) {
    // With no parent and attachToRoot false, the returned root view is detached, and the caller
    // must add it to a hierarchy.
    return (ListEditTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_edit_text, null, false, bindingComponent);
  }

  public static ListEditTextBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListEditTextBinding bind(View view, Object bindingComponent) {
    // Binds to a view already inflated from list_edit_text instead of inflating a new one.
    return (ListEditTextBinding)bind(bindingComponent, view, R.layout.list_edit_text);
  }
}
