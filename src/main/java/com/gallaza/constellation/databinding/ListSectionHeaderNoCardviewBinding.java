/*
 * Declares the three views every binding of the no-card layout exposes and the item it is bound
 * to, and offers static ways to get such a binding. The overloads without a component pass
 * DataBindingUtil's default component to the ones that take a component, which inflate or bind by
 * the list_section_header_no_cardview resource id. The concrete binding's setItem stores the item
 * in mItem, which getItem returns.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.HeaderItem;
import com.gallaza.constellation.components.ui.CustomStateIcon;

/**
 * Base binding for the list_section_header_no_cardview layout: a section title and an icon, bound from a HeaderItem.
 */
public abstract class ListSectionHeaderNoCardviewBinding extends ViewDataBinding {

    /**
     * Final and assigned once by the constructor, so the same view stays bound for the binding's
     * whole life.
     */
    @NonNull
    public final CustomStateIcon icon;
    @NonNull
    public final RelativeLayout iconTouchDelegate;
    @NonNull
    public final TextView sectionHeader;
    /**
     * The item most recently given to setItem; null until the first one arrives.
     */
    @Bindable
    protected HeaderItem mItem;

    protected ListSectionHeaderNoCardviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CustomStateIcon icon, RelativeLayout iconTouchDelegate, TextView sectionHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.iconTouchDelegate = iconTouchDelegate;
        this.sectionHeader = sectionHeader;
    }

    public abstract void setItem(@Nullable HeaderItem item);

    @Nullable
    public HeaderItem getItem() {
        return mItem;
    }

    /**
     * Uses root for layout parameters; when attachToRoot is false the returned root view is not
     * yet added to root.
     */
    @NonNull
    public static ListSectionHeaderNoCardviewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListSectionHeaderNoCardviewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ListSectionHeaderNoCardviewBinding>inflateInternal(inflater, R.layout.list_section_header_no_cardview, root, attachToRoot, component);
    }

    /**
     * Inflating with a null parent and no attach means layout parameters declared on the layout's
     * root view are not applied.
     */
    @NonNull
    public static ListSectionHeaderNoCardviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListSectionHeaderNoCardviewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<ListSectionHeaderNoCardviewBinding>inflateInternal(inflater, R.layout.list_section_header_no_cardview, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout, so nothing new is inflated.
     */
    public static ListSectionHeaderNoCardviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListSectionHeaderNoCardviewBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of list_section_header_no_cardview, so the
        // binding made for it is of this type.
        return (ListSectionHeaderNoCardviewBinding)bind(component, view, R.layout.list_section_header_no_cardview);
    }
}
