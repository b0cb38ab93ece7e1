/*
 * Binds a StandaloneIconRI item to an icon row: an included icon binding inside a container, with
 * a background color on the root. setItem or an observed change sets bits in mDirtyFlags and
 * requests a rebind. executeBindings later clears those bits, reads the item's values, hands the
 * icon to the child binding, sets the background and runs the child's pending bindings. The item's
 * background color is an ObservableInt registered in slot 0, so changing it redraws only the
 * background.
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
import com.gallaza.constellation.components.models.Icon;
import com.gallaza.constellation.components.recyclerview.items.StandaloneIconRI;
import com.gallaza.constellation.utils.DataBindingAdapters;

public class ListIconItemBindingImpl extends ListIconItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are three slots: 0 is the root RelativeLayout, 1 the FrameLayout that holds the
        // include, and 2 the included icon binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(
            1, new String[] {"component_icon"},
            new int[] {2}, new int[] {R.layout.component_icon});
        sViewsWithIds = null;
    }

    public ListIconItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the three-slot array that the private constructor casts from.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListIconItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed local fields: slot 0 is the background color and slot 1 is
        // the icon binding.
        super(bindingComponent, root, 2
            , (ComponentIconBinding) bindings[2]
            , (FrameLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            );
        this.iconContainer.setTag(null);
        this.listItemContainer.setTag(null);
        setRootTag(root);
        // Clears the lookup tags, stores this binding on the root, and marks everything dirty so
        // the first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is flag 3, which both masks in executeBindings (0xd and 0xc) contain, so a
                // full invalidate rewrites the icon and the background. The child is invalidated
                // separately because it keeps its own flags.
                mDirtyFlags = 0x8L;
        }
        componentIcon.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while this row or the icon child has unapplied changes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (componentIcon.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 1 is the only accepted variable. Other ids return false. A non-StandaloneIconRI
            // value fails the cast.
            if (1 == variableId) {
                setItem((StandaloneIconRI) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable StandaloneIconRI Item) {
        // Flag 0x4 (item) is in both masks, so a new item, null included, reapplies both the icon
        // and the background.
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
        componentIcon.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 sets bit 0x1 and slot 1 sets bit 0x2. Only fieldId 0, the all-properties change,
        // marks the row dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeComponentIcon((ComponentIconBinding) object, fieldId);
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
    private boolean onChangeComponentIcon(ComponentIconBinding ComponentIcon, int fieldId) {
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
        // The flags are copied and zeroed under the lock, so changes arriving during the pass
        // trigger another pass instead of being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field item
        StandaloneIconRI item = mItem;
        // field item.backgroundColor
        androidx.databinding.ObservableInt itemBackgroundColor = null;
        // field item.icon
        Icon itemIcon = null;
        // field item.backgroundColor.get()
        int itemBackgroundColorGet = 0;

        // 0xd is bits 0, 2 and 3 (color, item, invalidate). For example, a color change alone
        // gives dirtyFlags 0x1: it passes 0xd but fails 0xc, so the icon is neither reread nor
        // reset.
        if ((dirtyFlags & 0xdL) != 0) {



                if (item != null) {
                    // read item.backgroundColor
                    itemBackgroundColor = item.getBackgroundColor();
                }


                // Moves observer slot 0 to the current item's color, so only that object's changes
                // set bit 0.
                updateRegistration(0, itemBackgroundColor);


                // A null item or color leaves the value at 0, which is still passed to
                // setBackgroundDrawable.
                if (itemBackgroundColor != null) {
                    // read item.backgroundColor.get()
                    itemBackgroundColorGet = itemBackgroundColor.get();
                }
                // The icon is a plain value, not observed, so it is reread only for a new item or
                // a full invalidate. It stays null when the item is null.
                if ((dirtyFlags & 0xcL) != 0 && item != null) {
                    // read item.icon
                    itemIcon = item.getIcon();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

                this.componentIcon.setItem(itemIcon);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, itemBackgroundColorGet);
        }
        // Runs the child's pending bindings now so the icon it just received is applied in this
        // pass.
        executeBindingsOn(componentIcon);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.backgroundColor
        flag 1 (0x2L): componentIcon
        flag 2 (0x4L): item
        flag 3 (0x8L): null
    flag mapping end*/
}
