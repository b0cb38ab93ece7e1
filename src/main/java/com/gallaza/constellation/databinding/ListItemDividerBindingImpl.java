/*
 * Binds a DividerMode to the divider view. NONE hides it with INVISIBLE, so it still takes space.
 * MARGIN shows it with a start margin from list_item_text_left_padding. Any other value, including
 * null, shows it with the zero dimension as its margin. No observable fields are watched, so only
 * setItem and invalidateAll trigger a rebind, and executeBindings recomputes both properties
 * whenever either bit is set.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.enumerations.DividerMode;
import com.gallaza.constellation.utils.DataBindingAdapters;

public class ListItemDividerBindingImpl extends ListItemDividerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final FrameLayout mboundView0;
    /**
     * Bit 0x1 marks a new item and 0x2 a full invalidate; the all-ones start is replaced by 0x2 in
     * the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        // The layout includes nothing and has no id-only views, so mapBindings finds both views by
        // their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ListItemDividerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ListItemDividerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local observable fields, which matches onFieldChange always returning false. Slot 0
        // is the root FrameLayout and slot 1 is the divider.
        super(bindingComponent, root, 0
                , (View) bindings[1]
        );
        this.divider.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setItem((DividerMode) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(DividerMode Item) {
        this.mItem = Item;
        synchronized (this) {
            // Marks 0x1 so the next pass recomputes visibility and margin; requestRebind schedules
            // that pass.
            mDirtyFlags |= 0x1L;
        }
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DividerMode itemDividerModeNoneItem = null;
        DividerMode itemDividerModeMarginItem = null;
        int mboundView0AndroidVisibilityInt4View = 0;
        boolean itemDividerModeNoneItemJavaLangObjectNull = false;
        float dividerMarginStart = 0.0F;
        boolean itemDividerModeMarginItemJavaLangObjectNull = false;
        DividerMode item = mItem;

        // Either bit triggers a full recompute, since both outputs depend only on item.
        if ((dirtyFlags & 0x3L) != 0) {

                    // read DividerMode.NONE
                    itemDividerModeNoneItem = DividerMode.NONE;

                // Enum values are compared by identity, so a null item matches neither NONE nor
                // MARGIN. Example: MARGIN gives VISIBLE with the padding dimension, while NONE
                // gives INVISIBLE with the zero dimension.
                itemDividerModeNoneItemJavaLangObjectNull = (itemDividerModeNoneItem )==(item);
            if((dirtyFlags & 0x3L) != 0) {
                if(itemDividerModeNoneItemJavaLangObjectNull) {
                        // These extra bits record the chosen branch in the local copy only;
                        // mDirtyFlags is not touched.
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                    // read DividerMode.MARGIN
                    itemDividerModeMarginItem = DividerMode.MARGIN;

                itemDividerModeMarginItemJavaLangObjectNull = (itemDividerModeMarginItem )==(item);
            if((dirtyFlags & 0x3L) != 0) {
                if(itemDividerModeMarginItemJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                        // read DividerMode.NONE == item ? View.INVISIBLE : View.VISIBLE
                        mboundView0AndroidVisibilityInt4View = ((itemDividerModeNoneItemJavaLangObjectNull) ? (View.INVISIBLE) : (View.VISIBLE));
                    // read DividerMode.MARGIN == item ? @dimen/list_item_text_left_padding : @dimen/zero
                    dividerMarginStart = ((itemDividerModeMarginItemJavaLangObjectNull) ? (divider.getResources().getDimension(R.dimen.list_item_text_left_padding)) : (divider.getResources().getDimension(R.dimen.zero)));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // getDimension returns a pixel value, which setLayoutMarginStart receives as a float.
            DataBindingAdapters.setLayoutMarginStart(this.divider, dividerMarginStart);
            this.divider.setVisibility(mboundView0AndroidVisibilityInt4View);
        }
    }
}
