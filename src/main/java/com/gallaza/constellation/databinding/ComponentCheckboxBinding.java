/*
 * Abstract data-binding class for the component_checkbox layout. It holds the CheckBox, its
 * RelativeLayout container and the bound BinaryToggleRI item. The static inflate and bind methods
 * obtain an instance through ViewDataBinding, which returns the concrete subclass that implements
 * setItem and keeps the checkbox and the item in sync. Every factory method uses the same layout
 * id; they differ only in the parent, the attach flag and the binding component.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI;

@SuppressWarnings("unchecked")
public abstract class ComponentCheckboxBinding extends ViewDataBinding {
    public final CheckBox checkbox;
    public final RelativeLayout listItemContainer;
     /**
      * This is the last item given to setItem. getItem returns it unchanged, and it is null until
      * an item is set.
      */
     protected BinaryToggleRI mItem;

    protected ComponentCheckboxBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CheckBox checkbox, RelativeLayout listItemContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkbox = checkbox;
        this.listItemContainer = listItemContainer;
    }

    public abstract void setItem(BinaryToggleRI item);

    public BinaryToggleRI getItem() {
        return mItem;
    }

  /**
   * These overloads use DataBindingUtil.getDefaultComponent() as the binding component.
   */
  public static ComponentCheckboxBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ComponentCheckboxBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComponentCheckboxBinding inflate(LayoutInflater inflater,
      Object component) {
    // With no parent the inflated root is not attached and gets no layout params from a container.
    return ViewDataBinding.<ComponentCheckboxBinding>inflateInternal(inflater, R.layout.component_checkbox, null, false, component);
  }

  @Deprecated
  public static ComponentCheckboxBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ComponentCheckboxBinding>inflateInternal(inflater, R.layout.component_checkbox, root, attachToRoot, component);
  }

  public static ComponentCheckboxBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComponentCheckboxBinding bind(View view, Object component) {
    // The cast expects the given view to be the root of an inflated component_checkbox layout.
    return (ComponentCheckboxBinding)bind(component, view, R.layout.component_checkbox);
  }
}
