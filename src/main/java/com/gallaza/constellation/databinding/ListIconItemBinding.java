/*
 * Abstract base for the list_icon_item layout binding. It holds the included icon binding, the two
 * container views and the bindable StandaloneIconRI item, and offers static factories that inflate
 * or bind that layout. The overloads without a component forward to the deprecated ones using
 * DataBindingUtil's default component, and those cast the result to this type.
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
import com.gallaza.constellation.components.recyclerview.items.StandaloneIconRI;

public abstract class ListIconItemBinding extends ViewDataBinding {
    @NonNull
    public final ComponentIconBinding componentIcon;
    @NonNull
    public final FrameLayout iconContainer;
    @NonNull
    public final RelativeLayout listItemContainer;
    /**
     * Written by the subclass's setItem and returned as-is by getItem. It is null until an item is
     * set.
     */
    @Bindable
    protected StandaloneIconRI mItem;

    protected ListIconItemBinding(Object bindingComponent, View view, int localFieldCount
        , ComponentIconBinding ComponentIcon
        , FrameLayout IconContainer
        , RelativeLayout ListItemContainer
    ) {
        super(bindingComponent, view, localFieldCount);
        this.componentIcon = ComponentIcon;
        // Registers the included icon binding as a child of this binding, so it follows this
        // binding rather than standing alone.
        setContainedBinding(this.componentIcon);
        this.iconContainer = IconContainer;
        this.listItemContainer = ListItemContainer;
    }
    /**
     * The implementation stores the item, marks it dirty and schedules a rebind. Null is allowed
     * and clears the bound values.
     */
    public abstract void setItem(@Nullable StandaloneIconRI Item);

    @Nullable
    public StandaloneIconRI getItem() {
        return mItem;
    }

    @NonNull
    public static ListIconItemBinding inflate(@NonNull LayoutInflater inflater) {
        // These overloads use the default binding component from DataBindingUtil.getDefaultComponent(); the deprecated overloads
        // take one explicitly.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListIconItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListIconItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListIconItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @NonNull Object bindingComponent) {
        // Inflates R.layout.list_icon_item under root. attachToRoot decides whether the inflated
        // view is added to root or only uses it for layout parameters.
        return (ListIconItemBinding)inflateInternal(inflater, R.layout.list_icon_item, root, attachToRoot, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ListIconItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is given, so the view is inflated detached.
        return (ListIconItemBinding)inflateInternal(inflater, R.layout.list_icon_item, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ListIconItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds to a view that was already inflated from list_icon_item instead of inflating a new
        // one.
        return (ListIconItemBinding)bind(bindingComponent, view, R.layout.list_icon_item);
    }
}
