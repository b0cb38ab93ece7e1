/*
 * Declares the typed view fields and the bindable TextRI item for the list_item_text layout, and
 * offers static inflate and bind factories that build the concrete binding through
 * ViewDataBinding. A subclass supplies setItem and fills the fields through the constructor, which
 * links the four included child bindings to this one.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.TextRI;

public abstract class ListItemTextBinding extends ViewDataBinding {
    @NonNull
    public final ComponentIconBinding componentIcon;
    @NonNull
    public final ComponentIconBinding componentIconRight;
    @NonNull
    public final FrameLayout iconContainer;
    @NonNull
    public final FrameLayout listItemContainer;
    @NonNull
    public final ListItemDividerBinding listItemDivider;
    @NonNull
    public final FrameLayout listItemTextContainer;
    @NonNull
    public final ListTextBinding listText;
    @NonNull
    public final FrameLayout rightIconContainer;
    @NonNull
    public final RelativeLayout visibilityContainer;
    /**
     * Written by the subclass's setItem and returned by getItem; null until an item is set.
     */
    @Bindable
    protected TextRI mItem;

    protected ListItemTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ComponentIconBinding componentIcon
        , ComponentIconBinding componentIconRight
        , FrameLayout iconContainer
        , FrameLayout listItemContainer
        , ListItemDividerBinding listItemDivider
        , FrameLayout listItemTextContainer
        , ListTextBinding listText
        , FrameLayout rightIconContainer
        , RelativeLayout visibilityContainer
    ) {
        // _localFieldCount sizes the table of observable slots the subclass can register.
        super(_bindingComponent, _root, _localFieldCount);
        this.componentIcon = componentIcon;
        // setContainedBinding records this binding as the child's container, so a rebind request
        // from the child is passed up to this binding. The plain FrameLayout and RelativeLayout
        // fields need no such link.
        setContainedBinding(this.componentIcon);
        this.componentIconRight = componentIconRight;
        setContainedBinding(this.componentIconRight);
        this.iconContainer = iconContainer;
        this.listItemContainer = listItemContainer;
        this.listItemDivider = listItemDivider;
        setContainedBinding(this.listItemDivider);
        this.listItemTextContainer = listItemTextContainer;
        this.listText = listText;
        setContainedBinding(this.listText);
        this.rightIconContainer = rightIconContainer;
        this.visibilityContainer = visibilityContainer;
    }
    public abstract void setItem(@Nullable TextRI Item);

    @Nullable
    public TextRI getItem() {
        return mItem;
    }

    @NonNull
    public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.list_item_text and returns its binding; with
        // attachToRoot false, the new view is not added to root.
        return ViewDataBinding.<ListItemTextBinding>inflateInternal(inflater, R.layout.list_item_text, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    public static ListItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so layout params that depend on a parent are not applied to the
        // root view.
        return ViewDataBinding.<ListItemTextBinding>inflateInternal(inflater, R.layout.list_item_text, null, false, component);
    }
    @NonNull
    @Deprecated
    public static ListItemTextBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view; the cast assumes the view came from list_item_text.
        return (ListItemTextBinding)bind(component, view, R.layout.list_item_text);
    }
}
