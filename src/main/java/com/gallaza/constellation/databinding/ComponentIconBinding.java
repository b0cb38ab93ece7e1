/*
 * Abstract data-binding class for the component_icon layout. It holds the RelativeLayout
 * container, two CustomStateIcon views named icon and subIcon, and the bound Icon model. The
 * static inflate and bind methods obtain an instance through ViewDataBinding, which returns the
 * concrete subclass that implements setItem and pushes the model's values to the views. Every
 * factory method uses the same layout id; they differ only in the parent, the attach flag and the
 * binding component.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.models.Icon;
import com.gallaza.constellation.components.ui.CustomStateIcon;

@SuppressWarnings("unchecked")
public abstract class ComponentIconBinding extends ViewDataBinding {
    public final RelativeLayout componentIcon;
    public final CustomStateIcon icon;
    public final CustomStateIcon subIcon;
     /**
      * This is the last Icon given to setItem. getItem returns it unchanged, and it is null until
      * an item is set.
      */
     protected Icon mItem;

    protected ComponentIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RelativeLayout componentIcon, CustomStateIcon icon, CustomStateIcon subIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.componentIcon = componentIcon;
        this.icon = icon;
        this.subIcon = subIcon;
    }

    /**
     * Implemented by the concrete subclass, which stores the item and schedules a rebind of the
     * icon views.
     */
    public abstract void setItem(Icon item);

    public Icon getItem() {
        return mItem;
    }

  /**
   * These overloads use DataBindingUtil.getDefaultComponent() as the binding component.
   */
  public static ComponentIconBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ComponentIconBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComponentIconBinding inflate(LayoutInflater inflater,
      Object component) {
    // With no parent the inflated root is not attached and gets no layout params from a container.
    return ViewDataBinding.<ComponentIconBinding>inflateInternal(inflater, R.layout.component_icon, null, false, component);
  }

  @Deprecated
  public static ComponentIconBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ComponentIconBinding>inflateInternal(inflater, R.layout.component_icon, root, attachToRoot, component);
  }

  public static ComponentIconBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComponentIconBinding bind(View view, Object component) {
    // The cast expects the given view to be the root of an inflated component_icon layout.
    return (ComponentIconBinding)bind(component, view, R.layout.component_icon);
  }
}
