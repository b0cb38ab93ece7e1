/*
 * Declares the abstract binding for the list_item_primary_text layout. It holds the layout's one
 * TextView and the TextViewProperties item shown in it, and offers static factories that either
 * inflate the layout or wrap a view that is already inflated. Each factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.list_item_primary_text,
 * and casts the binding that comes back to this type. Storing the item is left to a subclass,
 * which must put it in mItem so that getItem can return it.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.models.ui.TextViewProperties;

public abstract class ListItemPrimaryTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView primaryText;

    /**
     * The current item. The subclass's setItem writes it and getItem reads it; it stays null until
     * an item is set.
     */
    protected TextViewProperties mItem;

    protected ListItemPrimaryTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView primaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryText = primaryText;
    }

    public abstract void setItem(@Nullable TextViewProperties item);

    @Nullable
    public TextViewProperties getItem() {
        return mItem;
    }

    @NonNull
    public static ListItemPrimaryTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default binding component from DataBindingUtil.getDefaultComponent() so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemPrimaryTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // This deprecated overload does the actual inflation. The three-argument overload only
        // supplies the default component before calling it.
        return (ListItemPrimaryTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_primary_text, root, attachToRoot, component);
    }

    @NonNull
    public static ListItemPrimaryTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemPrimaryTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes null as the parent and false for attaching, so the view comes back detached and
        // is inflated without a parent's layout params.
        return (ListItemPrimaryTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_primary_text, null, false, component);
    }

    public static ListItemPrimaryTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemPrimaryTextBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view that is already inflated: the binding the runtime returns for this layout
        // id is cast to this type.
        return (ListItemPrimaryTextBinding)bind(component, view, R.layout.list_item_primary_text);
    }
}
