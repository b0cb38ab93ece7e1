/*
 * Keeps the TextView of list_item_secondary_text in step with five LiveData properties of a
 * TextViewProperties item: visibility, enabled, text, max lines and text appearance. setItem and
 * the per-slot change handlers only set bits in mDirtyFlags and request a rebind. executeBindings
 * then snapshots the bits, re-reads the dirty properties, re-registers their LiveData and updates
 * the view. Enabled state depends on whether an item is present: with no item the view is enabled,
 * and with an item the enabled LiveData decides. Any other property with no item falls back to 0,
 * null or R.style.ListItem_Secondary.
 */
package com.gallaza.constellation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.models.ui.TextViewProperties;
import com.gallaza.constellation.utils.DataBindingAdapters;

public class ListItemSecondaryTextBindingImpl extends ListItemSecondaryTextBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views, so only the single bound view is mapped.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ListItemSecondaryTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps one view, and the array it returns holds the TextView at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ListItemSecondaryTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData slots, matching ids 0 to 4 in onFieldChange and
        // updateLiveDataRegistration.
        super(bindingComponent, root, 5
            , (TextView) bindings[0]
            );
        // Clears the mapping tag, and setRootTag then attaches this binding to the root for later
        // lookups.
        this.listItemSecondaryText.setTag(null);
        setRootTag(root);
        // Starts with a full refresh, so the first pass writes all five properties.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every mask checked by executeBindings, so it re-reads and
                // re-registers everything.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set. No nested bindings need checking.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1 is "item"
        if (1 == variableId) {
            setItem((TextViewProperties) variable);
        }
        else {
            // Only id 1 is known. Any other id returns false and leaves the item as it was.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable TextViewProperties Item) {
        // Stores the item and sets 0x20. Because every property mask includes 0x20, the next pass
        // reads all properties from the new item and moves each slot to its LiveData.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Fires a property change with id 1, the item's variable id, before asking for the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots here differ from the primary text binding. Slot 0 is visibility and slot 4 is text
        // appearance, matching the ids passed to updateLiveDataRegistration below. An unlisted
        // slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemVisibility((LiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeItemEnabled((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeItemGetTextLDContext((LiveData<String>) object, fieldId);
            case 3 :
                return onChangeItemMaxLines((MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeItemTextAppearance((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemVisibility(LiveData<Integer> Item, int fieldId) {
        // Only fieldId 0 marks the bit and returns true so a rebind follows. Other ids are
        // ignored, in this handler and in the four below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEnabled(LiveData<Boolean> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemGetTextLDContext(LiveData<String> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemMaxLines(MutableLiveData<Integer> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTextAppearance(MutableLiveData<Integer> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under the lock, so an emission during the update sets
            // new bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemVisibilityGetValue = 0;
        androidx.lifecycle.LiveData itemEnabled = null;
        java.lang.Boolean itemEnabledGetValue = null;
        java.lang.Integer styleValue = null;
        com.gallaza.constellation.components.models.ui.TextViewProperties item = mItem;
        androidx.lifecycle.LiveData itemGetTextLD = null;
        java.lang.Integer itemTextAppearanceGet = null;
        androidx.lifecycle.LiveData itemVisibility = null;
        int itemMaxLinesGetValue = 0;
        android.content.Context itemRootGetContext = null;
        androidx.lifecycle.LiveData itemMaxLines = null;
        java.lang.String itemGetTextLDGet = null;
        androidx.lifecycle.LiveData itemTextAppearance = null;
        boolean styleValueMboundView0AndroidColorTransparentInt = false;
        boolean colorValue = false;

        // 0x7f covers the five property bits, the item bit 0x20 and the full-refresh bit 0x40.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 means a full refresh, a new item or a visibility emission. A null value later
            // unboxes to 0, which is View.VISIBLE.
            if ((dirtyFlags & 0x61L) != 0) {
                    if (item != null) {
                        // read item.visibility
                        itemVisibility = item.getVisibility();
                    }
                    // Called even with a null LiveData, so a slot left over from an earlier item
                    // is cleared rather than still reporting.
                    updateLiveDataRegistration(0, itemVisibility);


                    if (itemVisibility != null) {
                        // read item.visibility.getValue()
                        itemVisibilityGetValue = ViewDataBinding.safeUnbox((java.lang.Integer) itemVisibility.getValue());
                    }
            }
            // 0x62 means a full refresh, a new item or an enabled emission. Here the code only
            // records whether the item is null; the enabled LiveData itself is read further down.
            if ((dirtyFlags & 0x62L) != 0) {
                    // read item == null
                    styleValueMboundView0AndroidColorTransparentInt = (item) == (null);
                if((dirtyFlags & 0x62L) != 0) {
                    // For example, a null item sets 0x100, so the enabled LiveData is not read and
                    // the view is enabled. A non-null item sets 0x80 instead, which lets the block
                    // after this section read and register it.
                    if(styleValueMboundView0AndroidColorTransparentInt) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    if (item != null) {
                        // read getRoot().getContext()
                        itemRootGetContext = getRoot().getContext();
                        // read item.getTextLD
                        itemGetTextLD = item.getTextLD(itemRootGetContext);
                    }
                    // Whatever getTextLD returned for the root's context is registered in slot 2,
                    // so its emissions set 0x4.
                    updateLiveDataRegistration(2, itemGetTextLD);


                    if (itemGetTextLD != null) {
                        // read item.getTextLD.getValue()
                        itemGetTextLDGet = (java.lang.String) itemGetTextLD.getValue();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    if (item != null) {
                        // read item.maxLines
                        itemMaxLines = item.getMaxLines();
                    }
                    updateLiveDataRegistration(3, itemMaxLines);


                    // An empty value unboxes to 0 lines.
                    if (itemMaxLines != null) {
                        // read item.maxLines.getValue()
                        itemMaxLinesGetValue = ViewDataBinding.safeUnbox((java.lang.Integer) itemMaxLines.getValue());
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {
                    if (item != null) {
                        // read item.textAppearance
                        itemTextAppearance = item.getTextAppearance();
                    }
                    updateLiveDataRegistration(4, itemTextAppearance);


                    // Kept boxed so a missing value can be detected before the fallback is
                    // applied.
                    if (itemTextAppearance != null) {
                        // read item.textAppearance.getValue()
                        itemTextAppearanceGet = (java.lang.Integer) itemTextAppearance.getValue();
                    }


                    // read item.textAppearance.getValue() != null
                    colorValue = (itemTextAppearanceGet) != (null);
                // Example: a LiveData holding null gives colorValue false and styleValue
                // R.style.ListItem_Secondary. A held style id passes through unchanged.
                if((dirtyFlags & 0x70L) != 0) {
                    if(colorValue) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read item.textAppearance.getValue() != null ? item.textAppearance.getValue() : R.style.ListItem_Secondary
                    styleValue = colorValue ? itemTextAppearanceGet : R.style.ListItem_Secondary;
            }
        }

        // 0x80 is set only on this local copy, by the branch above. So this block runs only when
        // 0x62 matched and the item was non-null.
        if ((dirtyFlags & 0x80L) != 0) {
                if (item != null) {
                    // read item.enabled
                    itemEnabled = item.getEnabled();
                }
                // The enabled LiveData goes in slot 1, so its emissions set bit 0x2 and rerun the
                // 0x62 path.
                updateLiveDataRegistration(1, itemEnabled);


                if (itemEnabled != null) {
                    // read item.enabled.getValue()
                    itemEnabledGetValue = (java.lang.Boolean) itemEnabled.getValue();
                }
        }
        boolean itemNullOrEnabled = false;

        // Example: with no item the result is true. With an item whose enabled LiveData holds
        // null, safeUnbox gives false. With an item whose enabled LiveData holds true, the result
        // is true.
        if ((dirtyFlags & 0x62L) != 0) {
            // read item == null ? true : item.enabled.getValue()
            itemNullOrEnabled = styleValueMboundView0AndroidColorTransparentInt ? true : ViewDataBinding.safeUnbox(itemEnabledGetValue);
        }

        if ((dirtyFlags & 0x62L) != 0) {
            // Applied only when 0x62 matched, the same condition under which itemNullOrEnabled was
            // computed.
            this.listItemSecondaryText.setEnabled(itemNullOrEnabled);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // styleValue is non-null whenever this runs, because the default style fills in for an
            // empty value.
            DataBindingAdapters.setTextAppearance(this.listItemSecondaryText, styleValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.listItemSecondaryText.setMaxLines(itemMaxLinesGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.listItemSecondaryText, itemGetTextLDGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // Written only when 0x61 matched, so a clean visibility keeps whatever the view
            // already shows.
            this.listItemSecondaryText.setVisibility(itemVisibilityGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.visibility
        flag 1 (0x2L): item.enabled
        flag 2 (0x4L): item.getTextLD
        flag 3 (0x8L): item.maxLines
        flag 4 (0x10L): item.textAppearance
        flag 5 (0x20L): item
        flag 6 (0x40L): null
        flag 7 (0x80L): item == null ? true : item.enabled.getValue()
        flag 8 (0x100L): item == null ? true : item.enabled.getValue()
        flag 9 (0x200L): item.textAppearance.getValue() != null ? item.textAppearance.getValue() : R.style.ListItem_Secondary
        flag 10 (0x400L): item.textAppearance.getValue() != null ? item.textAppearance.getValue() : R.style.ListItem_Secondary
    flag mapping end*/
}
