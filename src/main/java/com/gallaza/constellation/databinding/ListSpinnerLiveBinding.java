/*
 * Declares the binding type for the list_spinner_live layout. It holds the layout's spinner and
 * text input layout views and a bindable SpinnerLiveRI item, which ListSpinnerLiveBindingImpl
 * applies to those views. The static bind and inflate methods attach an instance to an existing
 * view or inflate the layout, and the overloads without a component pass DataBindingUtil's default
 * component.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI;

public abstract class ListSpinnerLiveBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatSpinner spinner;
    @NonNull
    public final LinearLayout textInputLayout;
    @Bindable
    protected SpinnerLiveRI mItem;

    protected ListSpinnerLiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatSpinner spinner, LinearLayout textInputLayout) {
        // _localFieldCount sets how many observed field slots the base class tracks;
        // ListSpinnerLiveBindingImpl passes 3.
        super(_bindingComponent, _root, _localFieldCount);
        this.spinner = spinner;
        this.textInputLayout = textInputLayout;
    }

    public static ListSpinnerLiveBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSpinnerLiveBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type, so the view must have been inflated from
        // list_spinner_live.
        return (ListSpinnerLiveBinding)bind(component, view, com.gallaza.constellation.R.layout.list_spinner_live);
    }

    public static ListSpinnerLiveBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSpinnerLiveBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only supplies layout parameters and the inflated view
        // is not added to it.
        return (ListSpinnerLiveBinding)inflateInternal(inflater, com.gallaza.constellation.R.layout.list_spinner_live, root, attachToRoot, component);
    }

    public static ListSpinnerLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSpinnerLiveBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // The parent is null and attachToRoot is false, so the inflated view is detached and gets
        // no layout parameters from a parent.
        return (ListSpinnerLiveBinding)inflateInternal(inflater, com.gallaza.constellation.R.layout.list_spinner_live, null, false, component);
    }

    /**
     * In ListSpinnerLiveBindingImpl this stores the item, marks it dirty and schedules a rebind
     * that reapplies every bound value.
     */
    public abstract void setItem(@Nullable SpinnerLiveRI item);

    @Nullable
    public SpinnerLiveRI getItem() {
        // Returns the last item stored, or null if none has been set.
        return mItem;
    }
}
