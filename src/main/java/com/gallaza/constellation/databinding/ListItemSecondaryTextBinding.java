/*
 * Declares the abstract binding for the list_item_secondary_text layout. It exposes that layout's
 * TextView as listItemSecondaryText and keeps the TextViewProperties item in mItem. The static
 * inflate and bind factories all pass R.layout.list_item_secondary_text to the ViewDataBinding
 * runtime and cast the binding it returns. The overloads without a component fill in
 * DataBindingUtil's default. A subclass implements setItem and is responsible for storing the item
 * that getItem returns.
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

public abstract class ListItemSecondaryTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView listItemSecondaryText;

    /**
     * Set by the subclass's setItem. It stays null until an item is bound, and getItem returns it
     * unchanged.
     */
    protected TextViewProperties mItem;

    protected ListItemSecondaryTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView listItemSecondaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listItemSecondaryText = listItemSecondaryText;
    }

    public abstract void setItem(@Nullable TextViewProperties item);

    @Nullable
    public TextViewProperties getItem() {
        return mItem;
    }

    @NonNull
    public static ListItemSecondaryTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component from DataBindingUtil.getDefaultComponent().
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemSecondaryTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The deprecated four-argument form does the real inflation. The shorter overload only
        // adds the default component.
        return (ListItemSecondaryTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_secondary_text, root, attachToRoot, component);
    }

    @NonNull
    public static ListItemSecondaryTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemSecondaryTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a parent itself.
        return (ListItemSecondaryTextBinding) ViewDataBinding.inflateInternal(inflater, R.layout.list_item_secondary_text, null, false, component);
    }

    public static ListItemSecondaryTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemSecondaryTextBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that was inflated elsewhere, looking up the layout by
        // R.layout.list_item_secondary_text and casting the result to this type.
        return (ListItemSecondaryTextBinding)bind(component, view, R.layout.list_item_secondary_text);
    }
}
