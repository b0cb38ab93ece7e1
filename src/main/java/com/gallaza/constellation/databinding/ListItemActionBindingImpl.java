/*
 * Binds a RecyclerItem to an action row: the root container takes the item's background color, and
 * an included divider binding takes its divider mode. setItem or an observed change sets bits in
 * mDirtyFlags and requests a rebind. executeBindings later clears those bits, applies the values
 * the bits call for and runs the divider's pending bindings. The background color is an
 * ObservableInt registered in slot 0, so its changes redraw the background without touching the
 * divider.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.enumerations.DividerMode;
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem;
import com.gallaza.constellation.utils.DataBindingAdapters;

public class ListItemActionBindingImpl extends ListItemActionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are three slots: 0 is the root FrameLayout, 1 the RelativeLayout holding the
        // include, and 2 the included divider binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(
            1, new String[] {"list_item_divider"},
            new int[] {2}, new int[] {R.layout.list_item_divider});
        sViewsWithIds = null;
    }

    public ListItemActionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the three-slot array, and the private constructor casts each slot to
        // its view or binding type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListItemActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed local fields: slot 0 is the background color and slot 1 is the divider
        // binding. The array is passed in declaration order, root first.
        super(bindingComponent, root, 2
            , (FrameLayout) bindings[0]
            , (ListItemDividerBinding) bindings[2]
            , (RelativeLayout) bindings[1]
            );
        this.listItemContainer.setTag(null);
        this.visibilityContainer.setTag(null);
        setRootTag(root);
        // Clears the lookup tags, stores this binding on the root view, and marks everything dirty
        // so the first pass applies all values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is flag 3, present in both masks 0xd and 0xc, so a full invalidate reapplies
                // the background and the divider mode. The divider child is invalidated
                // separately.
                mDirtyFlags = 0x8L;
        }
        listItemDivider.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while this row's flags or the divider child still hold unapplied changes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (listItemDivider.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Variable id 1 is the only one accepted, and other ids return false. The value must
            // be a RecyclerItem or the cast throws.
            if (1 == variableId) {
                setItem((RecyclerItem) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable RecyclerItem Item) {
        // Bit 0x4 (item) lies in both masks, so a new item, even null, rewrites the background and
        // the divider mode.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        listItemDivider.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 maps to bit 0x1 and slot 1 to bit 0x2. Only fieldId 0, meaning all properties
        // changed, sets the bit.
        switch (localFieldId) {
            case 0 :
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeListItemDivider((ListItemDividerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt ItemBackgroundColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeListItemDivider(ListItemDividerBinding ListItemDivider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen under one lock, so a change that lands mid-pass sets new bits
        // and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field item
        RecyclerItem item = mItem;
        // field item.dividerMode
        DividerMode itemDividerMode = null;
        // field item.backgroundColor
        androidx.databinding.ObservableInt itemBackgroundColor = null;
        // field item.backgroundColor.get()
        int itemBackgroundColorGet = 0;

        // 0xd is bits 0, 2 and 3. For example, a color change alone gives 0x1: it passes 0xd and
        // fails 0xc, so the background is redrawn but the divider mode is not reread.
        if ((dirtyFlags & 0xdL) != 0) {



                if (item != null) {
                    // read item.backgroundColor
                    itemBackgroundColor = item.getBackgroundColor();
                }


                // Points observer slot 0 at the current item's color object, so later color
                // changes on that object set bit 0.
                updateRegistration(0, itemBackgroundColor);


                // With no item or no color, 0 is passed to setBackgroundDrawable.
                if (itemBackgroundColor != null) {
                    // read item.backgroundColor.get()
                    itemBackgroundColorGet = itemBackgroundColor.get();
                }
                // Divider mode is not observed, so it is reread only for a new item or full
                // invalidate. It stays null when the item is null.
                if ((dirtyFlags & 0xcL) != 0 && item != null) {
                    // read item.dividerMode
                    itemDividerMode = item.getDividerMode();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, itemBackgroundColorGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {

                this.listItemDivider.setItem(itemDividerMode);
        }
        // The divider applies its new mode within this same pass.
        executeBindingsOn(listItemDivider);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.backgroundColor
        flag 1 (0x2L): listItemDivider
        flag 2 (0x4L): item
        flag 3 (0x8L): null
    flag mapping end*/
}
