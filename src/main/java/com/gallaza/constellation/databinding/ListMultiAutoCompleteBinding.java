/*
 * Declares the two view fields and the bindable AutoCompleteRI item for the
 * list_multi_auto_complete layout, with static factories that inflate or bind that layout, while a
 * subclass supplies setItem. It holds plain views only, so no child bindings are linked in the
 * constructor.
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
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI;
import com.gallaza.constellation.components.ui.MyMultiAutoCompleteTextView;
import com.gallaza.constellation.components.ui.MyTextInputLayout;

public abstract class ListMultiAutoCompleteBinding extends ViewDataBinding {
  @NonNull
  public final MyMultiAutoCompleteTextView editText;
  @NonNull
  public final MyTextInputLayout textInputLayout;
  /**
   * Written by the subclass's setItem and returned by getItem; null until an item is set.
   */
  @Bindable
  protected AutoCompleteRI mItem;

  protected ListMultiAutoCompleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyMultiAutoCompleteTextView editText, MyTextInputLayout textInputLayout) {
    // _localFieldCount sizes the table of observable slots the subclass can register.
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.textInputLayout = textInputLayout;
  }

  public abstract void setItem(@Nullable AutoCompleteRI Item);

  @Nullable
  public AutoCompleteRI getItem() {
    return mItem;
  }

  @NonNull
  public static ListMultiAutoCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListMultiAutoCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListMultiAutoCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListMultiAutoCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.list_multi_auto_complete; root supplies layout params and only receives
    // the new view when attachToRoot is true.
    return ViewDataBinding.<ListMultiAutoCompleteBinding>inflateInternal(inflater, R.layout.list_multi_auto_complete, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ListMultiAutoCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view's layout params are not resolved against one.
    return ViewDataBinding.<ListMultiAutoCompleteBinding>inflateInternal(inflater, R.layout.list_multi_auto_complete, null, false, component);
  }

  @NonNull
  @Deprecated
  public static ListMultiAutoCompleteBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast assumes it came from list_multi_auto_complete.
    return (ListMultiAutoCompleteBinding)bind(component, view, R.layout.list_multi_auto_complete);
  }
}
