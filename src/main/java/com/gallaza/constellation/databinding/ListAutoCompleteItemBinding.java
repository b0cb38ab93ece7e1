/*
 * Declares the abstract binding for an auto-complete list row. It holds the row's container views,
 * four nested bindings (left icon, right icon, text field and divider) and the bound
 * AutoCompleteRI item. Every static inflate and bind helper targets the list_auto_complete_item
 * layout, and the ones without a component argument supply the default binding component. A
 * concrete subclass supplies the views and implements setItem.
 */
package com.gallaza.constellation.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI;

public abstract class ListAutoCompleteItemBinding extends ViewDataBinding {
    /**
     * The bound item. It is null until setItem is called and is read through getItem.
     */
    protected AutoCompleteRI mItem;

    /**
     * Receives views already located by the subclass. setContainedBinding registers each nested
     * binding with this one, while plain layouts are only stored.
     */
    protected ListAutoCompleteItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ComponentIconBinding componentIcon, ComponentIconBinding componentIconRight, ListAutoCompleteBinding editText, FrameLayout iconContainer, RelativeLayout listItemContainer, ListItemDividerBinding listItemDivider, FrameLayout listItemTextContainer, FrameLayout rightIconContainer, RelativeLayout visibilityContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.componentIcon = componentIcon;
        setContainedBinding(this.componentIcon);
        this.componentIconRight = componentIconRight;
        setContainedBinding(this.componentIconRight);
        this.editText = editText;
        setContainedBinding(this.editText);
        this.iconContainer = iconContainer;
        this.listItemContainer = listItemContainer;
        this.listItemDivider = listItemDivider;
        setContainedBinding(this.listItemDivider);
        this.listItemTextContainer = listItemTextContainer;
        this.rightIconContainer = rightIconContainer;
        this.visibilityContainer = visibilityContainer;
    }
    /**
     * Implementations record the item and schedule a rebind rather than updating the views at
     * once.
     */
    public abstract void setItem(@Nullable AutoCompleteRI Item);
    @Nullable
    public AutoCompleteRI getItem() {
        return mItem;
    }
    @NonNull
    public final ComponentIconBinding componentIcon;
    @NonNull
    public final ComponentIconBinding componentIconRight;
    /**
     * The nested binding for the text field. The subclass hands it the same item.
     */
    @NonNull
    public final ListAutoCompleteBinding editText;
    @NonNull
    public final FrameLayout iconContainer;
    @NonNull
    public final RelativeLayout listItemContainer;
    @NonNull
    public final ListItemDividerBinding listItemDivider;
    @NonNull
    public final FrameLayout listItemTextContainer;
    @NonNull
    public final FrameLayout rightIconContainer;
    @NonNull
    public final RelativeLayout visibilityContainer;
    /**
     * Inflates with the default binding component. attachToRoot decides, as in LayoutInflater,
     * whether the row is added to root.
     */
    @NonNull
    public static ListAutoCompleteItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ListAutoCompleteItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a view that has already been inflated from this layout.
     */
    @NonNull
    public static ListAutoCompleteItemBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * These overloads take an explicit binding component. The layout id is fixed to
     * list_auto_complete_item.
     */
    @Deprecated
    @NonNull
    public static ListAutoCompleteItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ListAutoCompleteItemBinding)androidx.databinding.ViewDataBinding.<ListAutoCompleteItemBinding>inflateInternal(inflater, com.gallaza.constellation.R.layout.list_auto_complete_item, root, attachToRoot, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ListAutoCompleteItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so the row is not attached to any view.
        return (ListAutoCompleteItemBinding)androidx.databinding.ViewDataBinding.<ListAutoCompleteItemBinding>inflateInternal(inflater, com.gallaza.constellation.R.layout.list_auto_complete_item, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ListAutoCompleteItemBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Casts the generic binding found for the view to this row type.
        return (ListAutoCompleteItemBinding)bind(bindingComponent, view, com.gallaza.constellation.R.layout.list_auto_complete_item);
    }
}
