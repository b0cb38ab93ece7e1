/*
 * Concrete binding for component_button that copies a Button model's click listener and text onto
 * the MaterialButton. Pending work is kept in a bit mask: setItem raises 0x1 and invalidateAll
 * raises 0x2, and each then requests a rebind. executeBindings takes and clears the mask under the
 * lock, then updates the views. Nothing is observed, so the views change only when an item is set
 * or everything is invalidated.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.gallaza.constellation.components.models.Button;

public class ComponentButtonBindingImpl extends ComponentButtonBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public ComponentButtonBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The layout has two mapped views. Index 0 is the root RelativeLayout and index 1 is the
        // MaterialButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ComponentButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[1]
                , (RelativeLayout) bindings[0]
        );
        this.button.setTag(null);
        this.componentButton.setTag(null);
        setRootTag(root);
        // Forces a first pass, so the button gets the item's values, or nulls, even if setItem is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the "item" variable
        if (1 == variableId) {
            setItem((Button) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting the item only raises bit 0x1. The rebind then reads fresh values, so setting the
     * same object again still re-applies its listener and text.
     */
    public void setItem(Button Item) {
        this.mItem = Item;
        synchronized(this) {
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
        View.OnClickListener itemOnClickListener = null;
        String itemTextText = null;
        synchronized(this) {
            // The mask is copied and cleared in one locked step. A setItem that runs during this
            // pass therefore leaves its bit set for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Button Item = mItem;

        // Mask 0x3 covers both the item bit and the invalidate bit. For example, setItem alone
        // gives 0x1, and 0x1 & 0x3 is nonzero, so the views refresh.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item both values stay null, so the button loses its click listener
                // and its text is cleared.
                if (Item != null) {
                    // read Item.listener
                    itemOnClickListener = Item.getListener();
                    // read Item.text
                    itemTextText = Item.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.button.setOnClickListener(itemOnClickListener);
            TextViewBindingAdapter.setText(this.button, itemTextText);
        }
    }
}
