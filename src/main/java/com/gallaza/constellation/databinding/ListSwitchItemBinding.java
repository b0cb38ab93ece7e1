/*
 * Declares the binding type for the list_switch_item layout. It holds the layout's container
 * RelativeLayout and Switch views plus a bindable BinaryToggleRI item, and leaves setItem abstract
 * for a subclass to implement. The static bind and inflate methods attach an instance to an
 * existing view or inflate the layout, and the overloads without a component pass
 * DataBindingUtil's default one.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI;

public abstract class ListSwitchItemBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout listItemContainer;
    @NonNull
    public final Switch switchButton;
    @Bindable
    protected BinaryToggleRI mItem;

    protected ListSwitchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout listItemContainer, Switch switchButton) {
        // The base class receives _localFieldCount as the number of observed field slots it must
        // track.
        super(_bindingComponent, _root, _localFieldCount);
        this.listItemContainer = listItemContainer;
        this.switchButton = switchButton;
    }

    public static ListSwitchItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSwitchItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type, so the view must come from list_switch_item.
        return (ListSwitchItemBinding)bind(component, view, com.gallaza.constellation.R.layout.list_switch_item);
    }

    public static ListSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only provides layout parameters and does not receive
        // the inflated view.
        return (ListSwitchItemBinding)inflateInternal(inflater, com.gallaza.constellation.R.layout.list_switch_item, root, attachToRoot, component);
    }

    public static ListSwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates the layout without a parent, so the view is left unattached for the caller to
        // place.
        return (ListSwitchItemBinding)inflateInternal(inflater, com.gallaza.constellation.R.layout.list_switch_item, null, false, component);
    }

    /**
     * A subclass decides how the item is stored and when its values reach listItemContainer and
     * switchButton.
     */
    public abstract void setItem(@Nullable BinaryToggleRI item);

    @Nullable
    public BinaryToggleRI getItem() {
        // Returns the stored item, or null when none has been set.
        return mItem;
    }
}
