/*
 * Declares the binding type for the list_spinner_multi_select layout. It holds the layout's
 * MultiSelectSpinner and text input layout views plus a bindable MultiSelectSpinnerRI item, which
 * ListSpinnerMultiSelectBindingImpl applies to them. The static bind and inflate methods attach an
 * instance to an existing view or inflate the layout, and the overloads without a component pass
 * DataBindingUtil's default one.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI;
import com.gallaza.constellation.components.ui.MultiSelectSpinner;

public abstract class ListSpinnerMultiSelectBinding extends ViewDataBinding {

    @NonNull
    public final MultiSelectSpinner spinner;
    @NonNull
    public final LinearLayout textInputLayout;
    @Bindable
    protected MultiSelectSpinnerRI mItem;

    protected ListSpinnerMultiSelectBinding(Object _bindingComponent, View _root,
        int _localFieldCount, MultiSelectSpinner spinner, LinearLayout textInputLayout) {
        // _localFieldCount is the number of observed field slots the base class keeps;
        // ListSpinnerMultiSelectBindingImpl passes 1.
        super(_bindingComponent, _root, _localFieldCount);
        this.spinner = spinner;
        this.textInputLayout = textInputLayout;
    }

    public static ListSpinnerMultiSelectBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSpinnerMultiSelectBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The returned binding is cast to this type, so the view has to come from
        // list_spinner_multi_select.
        return (ListSpinnerMultiSelectBinding)bind(component, view, com.gallaza.constellation.R.layout.list_spinner_multi_select);
    }

    public static ListSpinnerMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSpinnerMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // If attachToRoot is false, root is used only for layout parameters and the new view is
        // not added to it.
        return (ListSpinnerMultiSelectBinding)inflateInternal(inflater, com.gallaza.constellation.R.layout.list_spinner_multi_select, root, attachToRoot, component);
    }

    public static ListSpinnerMultiSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSpinnerMultiSelectBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the resulting view to
        // a hierarchy itself.
        return (ListSpinnerMultiSelectBinding)inflateInternal(inflater, com.gallaza.constellation.R.layout.list_spinner_multi_select, null, false, component);
    }

    /**
     * ListSpinnerMultiSelectBindingImpl implements this by storing the item, marking it dirty and
     * scheduling a rebind.
     */
    public abstract void setItem(@Nullable MultiSelectSpinnerRI item);

    @Nullable
    public MultiSelectSpinnerRI getItem() {
        // Returns whatever item was last stored, or null.
        return mItem;
    }
}
