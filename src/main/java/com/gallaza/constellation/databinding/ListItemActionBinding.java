/*
 * Abstract base for the list_item_action layout binding. It holds the root FrameLayout, the inner
 * RelativeLayout, the included divider binding and the bindable RecyclerItem, and offers static
 * factories that inflate or bind that layout. The overloads without a component forward to the
 * deprecated ones with DataBindingUtil's default component, and those cast the result to this
 * type.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem;

public abstract class ListItemActionBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout listItemContainer;
    @NonNull
    public final ListItemDividerBinding listItemDivider;
    @NonNull
    public final RelativeLayout visibilityContainer;
    /**
     * Set by the subclass's setItem and returned unchanged by getItem. It is null until an item is
     * assigned.
     */
    @Bindable
    protected RecyclerItem mItem;

    protected ListItemActionBinding(Object bindingComponent, View view, int localFieldCount
        , FrameLayout ListItemContainer
        , ListItemDividerBinding ListItemDivider
        , RelativeLayout VisibilityContainer
    ) {
        super(bindingComponent, view, localFieldCount);
        this.listItemContainer = ListItemContainer;
        this.listItemDivider = ListItemDivider;
        // Registers the included divider binding as a child of this binding.
        setContainedBinding(this.listItemDivider);
        this.visibilityContainer = VisibilityContainer;
    }
    /**
     * The implementation records the item, marks it dirty and schedules a rebind. A null item is
     * accepted.
     */
    public abstract void setItem(@Nullable RecyclerItem Item);

    @Nullable
    public RecyclerItem getItem() {
        return mItem;
    }

    @NonNull
    public static ListItemActionBinding inflate(@NonNull LayoutInflater inflater) {
        // This overload uses the default binding component from DataBindingUtil.getDefaultComponent().
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemActionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListItemActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @NonNull Object bindingComponent) {
        // Inflates R.layout.list_item_action. attachToRoot decides whether the new view is added
        // to root or only takes its layout parameters.
        return (ListItemActionBinding)inflateInternal(inflater, R.layout.list_item_action, root, attachToRoot, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ListItemActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so the returned view is not attached anywhere.
        return (ListItemActionBinding)inflateInternal(inflater, R.layout.list_item_action, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ListItemActionBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps an existing view already inflated from list_item_action instead of inflating a new
        // one.
        return (ListItemActionBinding)bind(bindingComponent, view, R.layout.list_item_action);
    }
}
