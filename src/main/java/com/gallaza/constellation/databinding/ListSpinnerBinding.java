/*
 * Data binding for a layout with one spinner and a LinearLayout, plus a bindable SpinnerRI item.
 * Every static inflate and bind method ends in ViewDataBinding's inflateInternal or bind with the
 * list_spinner layout id. They use the default binding component unless one is passed. This class
 * only holds the views and the item field; setItem belongs to the concrete subclass.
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

import com.gallaza.constellation.components.recyclerview.items.SpinnerRI;

/**
 * Base binding for the list_spinner layout: a label and a spinner, bound from a SpinnerRI.
 */
public abstract class ListSpinnerBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatSpinner spinner;
    @NonNull
    public final LinearLayout textInputLayout;
    @Bindable
    protected SpinnerRI mItem;

    /**
     * The views arrive already resolved, so the fields are final and set once at construction;
     * _localFieldCount is handed to ViewDataBinding unchanged.
     */
    protected ListSpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatSpinner spinner, LinearLayout textInputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.spinner = spinner;
        this.textInputLayout = textInputLayout;
    }

    /**
     * Abstract, so storing the item in mItem is up to the subclass; getItem only reads that field
     * back.
     */
    public abstract void setItem(@Nullable SpinnerRI item);

    @Nullable
    public SpinnerRI getItem() {
        return mItem;
    }

    @NonNull
    public static ListSpinnerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListSpinnerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout params, and attachToRoot true also adds the inflated view to root.
        return ViewDataBinding.<ListSpinnerBinding>inflateInternal(inflater, com.gallaza.constellation.R.layout.list_spinner, root, attachToRoot, component);
    }

    @NonNull
    public static ListSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListSpinnerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Always inflates detached, with no root and no attaching, so the caller must add
        // getRoot() to a parent itself.
        return ViewDataBinding.<ListSpinnerBinding>inflateInternal(inflater, com.gallaza.constellation.R.layout.list_spinner, null, false, component);
    }

    public static ListSpinnerBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSpinnerBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells data binding which binding to build for the view; the result is cast
        // to this base type.
        return (ListSpinnerBinding)bind(component, view, com.gallaza.constellation.R.layout.list_spinner);
    }
}
