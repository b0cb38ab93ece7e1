/*
 * Declares the abstract binding for the list_item_spinner layout, which nests four included
 * layouts: two icon bindings, a spinner binding and a divider binding. It also holds several plain
 * container views and keeps a SpinnerRI item in mItem. The constructor stores each view and
 * registers every included binding as contained by this one, so those bindings are tied to their
 * parent. The static factories inflate or bind R.layout.list_item_spinner through the
 * ViewDataBinding runtime and cast the result. The overloads without a component use
 * DataBindingUtil's default.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.SpinnerRI;

public abstract class ListItemSpinnerBinding extends ViewDataBinding {
    /**
     * Binding of an included icon layout. It is registered as contained in the constructor, like
     * componentIconRight, editText and listItemDivider.
     */
    @NonNull
    public final ComponentIconBinding componentIcon;
    @NonNull
    public final ComponentIconBinding componentIconRight;
    @NonNull
    public final ListSpinnerBinding editText;
    /**
     * Plain views from the layout. They are not bindings, so they are only stored and never
     * registered.
     */
    @NonNull
    public final FrameLayout iconContainer;
    @NonNull
    public final RelativeLayout listItemContainer;
    @NonNull
    public final ListItemDividerBinding listItemDivider;
    @NonNull
    public final FrameLayout listItemTextContainer;
    @NonNull
    public final FrameLayout rightIconContainer;
    @NonNull
    public final RelativeLayout visibilityContainer;

    /**
     * Current item. setItem is left to a subclass, which stores the value here for getItem to
     * return.
     */
    protected SpinnerRI mItem;

    protected ListItemSpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ComponentIconBinding componentIcon, ComponentIconBinding componentIconRight,
        ListSpinnerBinding editText, FrameLayout iconContainer, RelativeLayout listItemContainer,
        ListItemDividerBinding listItemDivider, FrameLayout listItemTextContainer,
        FrameLayout rightIconContainer, RelativeLayout visibilityContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.componentIcon = componentIcon;
        // Marks this binding as the container of the included icon binding. Each nested binding
        // gets this call right after its field is assigned.
        setContainedBinding(this.componentIcon);
        this.componentIconRight = componentIconRight;
        setContainedBinding(this.componentIconRight);
        this.editText = editText;
        setContainedBinding(this.editText);
        // The layout containers are plain views and need no registration, only assignment.
        this.iconContainer = iconContainer;
        this.listItemContainer = listItemContainer;
        this.listItemDivider = listItemDivider;
        setContainedBinding(this.listItemDivider);
        this.listItemTextContainer = listItemTextContainer;
        this.rightIconContainer = rightIconContainer;
        this.visibilityContainer = visibilityContainer;
    }

    /**
     * Implemented by a subclass, which decides how the SpinnerRI reaches the nested bindings and
     * views.
     */
    public abstract void setItem(@Nullable SpinnerRI item);

    @Nullable
    public SpinnerRI getItem() {
        return mItem;
    }

    @NonNull
    public static ListItemSpinnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemSpinnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The deprecated four-argument form is the one that inflates. The three-argument form
        // delegates here with the default component.
        return (ListItemSpinnerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_spinner, root, attachToRoot, component);
    }

    @NonNull
    public static ListItemSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemSpinnerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent and no attaching, so the caller is responsible for placing the returned root
        // view.
        return (ListItemSpinnerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_spinner, null, false, component);
    }

    public static ListItemSpinnerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemSpinnerBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for an existing view by R.layout.list_item_spinner and casts it to
        // this type.
        return (ListItemSpinnerBinding)bind(component, view, R.layout.list_item_spinner);
    }
}
