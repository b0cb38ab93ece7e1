/*
 * Abstract data-binding class for the component_button layout. It holds the inflated
 * MaterialButton, its RelativeLayout container and the bound Button model. The static inflate and
 * bind methods obtain an instance through ViewDataBinding, which returns the concrete subclass
 * that implements setItem. Every factory method uses the same layout id; they differ only in the
 * parent, the attach flag and the binding component they pass on.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.button.MaterialButton;
import com.gallaza.constellation.R;
import com.gallaza.constellation.components.models.Button;

@SuppressWarnings("unchecked")
public abstract class ComponentButtonBinding extends ViewDataBinding {
    public final MaterialButton button;
    public final RelativeLayout componentButton;
     /**
      * This is the last item given to the concrete setItem. getItem returns it as is, which is
      * null until an item is set.
      */
     protected Button mItem;

    protected ComponentButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton button, RelativeLayout componentButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.componentButton = componentButton;
    }

    public abstract void setItem(Button item);

    public Button getItem() {
        return mItem;
    }

  /**
   * These overloads pass DataBindingUtil.getDefaultComponent() as the binding component, so only the deprecated overloads let a
   * caller choose one.
   */
  public static ComponentButtonBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ComponentButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComponentButtonBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates with a null parent and attachToRoot false, so the root is not attached and gets no
    // layout params from a container.
    return ViewDataBinding.<ComponentButtonBinding>inflateInternal(inflater, R.layout.component_button, null, false, component);
  }

  @Deprecated
  public static ComponentButtonBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ComponentButtonBinding>inflateInternal(inflater, R.layout.component_button, root, attachToRoot, component);
  }

  public static ComponentButtonBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComponentButtonBinding bind(View view, Object component) {
    // Wraps a view that was already inflated. The cast to ComponentButtonBinding expects that view
    // to come from component_button.
    return (ComponentButtonBinding)bind(component, view, R.layout.component_button);
  }
}
