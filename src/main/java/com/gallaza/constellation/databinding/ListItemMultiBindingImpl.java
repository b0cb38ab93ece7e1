/*
 * Binds a generic RecyclerItem to a row by coloring its container from the item's ObservableInt
 * background color and passing the item's DividerMode down to the included divider binding. The
 * color is observed as local field 0, so a new color rebinds just the background. A new item or a
 * full invalidate also re-reads the divider mode. Each executeBindings pass ends by running the
 * divider binding, so its new mode is applied in the same pass.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.enumerations.DividerMode;
import com.gallaza.constellation.components.recyclerview.items.RecyclerItem;
import com.gallaza.constellation.utils.DataBindingAdapters;

public class ListItemMultiBindingImpl extends ListItemMultiBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit layout: 0x1 backgroundColor changed, 0x2 divider binding changed, 0x4 new item, 0x8 full
     * invalidate. The all-ones start is narrowed to 0x8 by the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        // Four slots: the view in slot 1 includes list_item_divider, whose binding lands in slot
        // 2, and slot 3 is found by R.id.linear_layout instead of a binding tag.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(
                1
                , new String[]{"list_item_divider"}
                , new int[]{2}
                , new int[]{R.layout.list_item_divider});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linear_layout, 3);
    }

    public ListItemMultiBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ListItemMultiBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: the background color and the divider binding.
        super(bindingComponent, root, 2
                , (LinearLayout) bindings[3]
                , (FrameLayout) bindings[0]
                , (ListItemDividerBinding) bindings[2]
                , (RelativeLayout) bindings[1]
        );
        // linearLayout was found by its id, so only the two tagged views have their tags cleared.
        this.listItemContainer.setTag(null);
        this.visibilityContainer.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 passes both masks in executeBindings, so all values are re-read. The divider is
            // invalidated too, so it rebinds in the same pass.
            mDirtyFlags = 0x8L;
        }
        listItemDivider.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setItem((RecyclerItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(RecyclerItem Item) {
        this.mItem = Item;
        synchronized (this) {
            // 0x4 makes the next pass re-read both the color and the divider mode.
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
        switch (localFieldId) {
            case 0:
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 1:
                return onChangeListItemDivider((ListItemDividerBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt ItemBackgroundColor, int fieldId) {
        // Field id 0 is a whole-object change, which is what an ObservableInt set reports here;
        // other ids return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeListItemDivider(ListItemDividerBinding ListItemDivider, int fieldId) {
        // Bit 0x2 drives no branch below; it only keeps this binding pending until
        // executeBindingsOn runs the divider.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Take and clear the bits under the lock, then work outside it, so changes that arrive
            // meanwhile schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DividerMode itemDividerMode = null;
        int itemBackgroundColorGet = 0;
        androidx.databinding.ObservableInt itemBackgroundColor = null;
        RecyclerItem item = mItem;

        // 0xd is any of 0x1, 0x4 or 0x8. Example: a color change alone gives 0x1, which passes
        // here but fails the 0xc test, so only the background is redrawn and the divider keeps its
        // mode.
        if ((dirtyFlags & 0xdL) != 0) {

                    if (item != null) {
                        // read item.backgroundColor
                        itemBackgroundColor = item.getBackgroundColor();
                    }
                    // Observes the current color object in slot 0, replacing any earlier one. A
                    // null item or null color leaves it unobserved, and the background gets 0.
                    updateRegistration(0, itemBackgroundColor);

                if (itemBackgroundColor != null) {
                    // read item.backgroundColor.get()
                    itemBackgroundColorGet = itemBackgroundColor.get();
                }
            if ((dirtyFlags & 0xcL) != 0) {

                    if (item != null) {
                        // read item.dividerMode
                        itemDividerMode = item.getDividerMode();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Also runs for a new item or a full invalidate, since the color object itself is
            // re-read then.
            DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, itemBackgroundColorGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // A null item passes a null mode, which the divider binding treats as neither NONE nor
            // MARGIN: the divider is visible with a zero margin.
            this.listItemDivider.setItem(itemDividerMode);
        }
        // Runs the divider's pending bindings now, after its new mode was set above.
        executeBindingsOn(listItemDivider);
    }
}
