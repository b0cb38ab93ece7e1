/*
 * Completes the divider header binding: it takes its views out of the inflated tree by slot index
 * and writes the item's title into the header text. setItem and invalidateAll set bits in
 * mDirtyFlags and request a rebind; executeBindings later takes and clears the bits under the
 * object lock and, when either is set, reads the title and applies it. The item is the only
 * variable, and no observable fields are watched.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.HeaderItem;
import com.gallaza.constellation.components.ui.CustomStateIcon;

/**
 * Binds list_section_header_divider from a HeaderItem: the title goes into section_header. The icon and its touch
 * delegate are found by id and filled by HeaderVH. Dirty bits: 0x1 is item, 0x2 means rebind all.
 */
public class ListSectionHeaderDividerBindingImpl extends ListSectionHeaderDividerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no expression are found by id; each value is that view's slot
        // in the bindings array, where slot 0 holds the root and slot 1 the title view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon_touch_delegate, 2);
        sViewsWithIds.put(R.id.icon, 3);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    // status bit map
    private long mDirtyFlags = -1L;

    public ListSectionHeaderDividerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a four-slot array, one slot per view the constructor
        // below needs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListSectionHeaderDividerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 agrees with onFieldChange ignoring every field; slots 3, 2 and
        // 1 feed the icon, its touch delegate and the title in the base constructor's parameter
        // order, so changing either order swaps views or throws ClassCastException.
        super(bindingComponent, root, 0
            , (CustomStateIcon) bindings[3]
            , (RelativeLayout) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removing the tags leaves the root and title views without the tags that marked them
        // during mapping.
        this.mboundView0.setTag(null);
        this.sectionHeader.setTag(null);
        // Stores this binding on the root view so that view can lead back to it later.
        setRootTag(root);
        // mDirtyFlags starts at -1 and is set to 0x2 here, so the first executeBindings writes the
        // title even without an item, leaving it null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so a pending 0x1 disappears, but the 0x3 mask in
                // executeBindings still rebinds everything on 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means binding work is queued, such as 0x2 from the constructor until
            // the first executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1: item
        if (1 == variableId) {
            // Passing something other than a HeaderItem throws ClassCastException here; null
            // clears the item.
            setItem((HeaderItem) variable);
        }
        else {
            // Any other id returns false so the caller knows this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable HeaderItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 1 is the item property, so listeners on this binding are told of the change before
        // the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setItem that lands during binding
        // sets 0x1 again for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HeaderItem item = mItem;
        CharSequence itemTitle = null;

        // Either bit makes it rebind, for example 0x1 & 0x3 = 1; with a null item itemTitle stays
        // null, so the title view receives null and shows no text.
        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.sectionHeader, itemTitle);
        }
    }
}
