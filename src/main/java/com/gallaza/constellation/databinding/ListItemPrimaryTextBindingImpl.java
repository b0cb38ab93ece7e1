/*
 * Keeps the single TextView of list_item_primary_text in step with six LiveData properties of a
 * TextViewProperties item: text color, visibility, enabled, text, max lines and text appearance.
 * Changes arrive in two ways. setItem marks the whole item dirty, and onFieldChange marks just one
 * property when a registered LiveData emits. Both paths set bits in mDirtyFlags under the object's
 * lock and request a rebind. executeBindings later takes and clears those bits, re-reads only the
 * dirty properties, moves their LiveData slots to the current LiveData and writes the values to
 * the view.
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

public class ListItemPrimaryTextBindingImpl extends ListItemPrimaryTextBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no views kept only for their ids, so mapBindings
        // collects nothing beyond the one bound view.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ListItemPrimaryTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of views to map, and the resulting array holds the TextView at index
        // 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ListItemPrimaryTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of LiveData slots. It matches ids 0 to 5, which
        // updateLiveDataRegistration and onFieldChange both use.
        super(bindingComponent, root, 6
            , (TextView) bindings[0]
            );
        // Clears the tag the mapping step read. setRootTag then stores this binding on the root so
        // that a later bind on the same view can find it.
        this.primaryText.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings writes every property and registers
        // every LiveData.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask that executeBindings checks, so one pass refreshes
                // all six properties and their registrations.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own bits count, because the layout has no included bindings to
            // check.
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
            // Any id other than 1 leaves the binding unchanged and returns false, which tells the
            // caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable TextViewProperties Item) {
        // Stores the item and sets bit 0x40. The LiveData slots are not touched here. They move to
        // the new item's LiveData on the next executeBindings, because 0x40 is in every property's
        // mask.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Notifies property listeners with id 1, the same id setVariable maps to the item, and
        // then schedules the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot under which executeBindings registered a LiveData, and each
        // case sets that property's bit; for example, slot 4 (max lines) sets 0x10. Returning true
        // makes the runtime schedule a rebind. An unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemTextColor((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeItemVisibility((LiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeItemEnabled((LiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeItemGetTextLDContext((LiveData<String>) object, fieldId);
            case 4 :
                return onChangeItemMaxLines((MutableLiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeItemTextAppearance((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemTextColor(MutableLiveData<Integer> Item, int fieldId) {
        // Only fieldId 0 marks the property dirty. Any other id returns false and causes no
        // rebind. The same rule holds for each of the handlers below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemVisibility(LiveData<Integer> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemEnabled(LiveData<Boolean> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemGetTextLDContext(LiveData<String> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemMaxLines(MutableLiveData<Integer> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemTextAppearance(MutableLiveData<Integer> Item, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a change that arrives while the view
        // is being updated sets fresh bits and gets its own pass, rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer itemTextAppearanceGet = null;
        android.content.Context itemRootGetContext = null;
        java.lang.String itemGetTextLDGet = null;
        int itemMaxLinesGetValue = 0;
        androidx.lifecycle.LiveData itemEnabled = null;
        java.lang.Boolean itemEnabledGetValue = null;
        int itemVisibilityGetValue = 0;
        androidx.lifecycle.LiveData itemMaxLines = null;
        androidx.lifecycle.LiveData itemTextColor = null;
        androidx.lifecycle.LiveData itemTextAppearance = null;
        int itemTextColorGetValue = 0;
        com.gallaza.constellation.components.models.ui.TextViewProperties item = mItem;
        androidx.lifecycle.LiveData itemVisibility = null;
        java.lang.Integer styleValue = null;
        androidx.lifecycle.LiveData itemGetTextLD = null;
        boolean colorValue = false;

        // 0xff covers the six property bits, the item bit and the full-refresh bit. If none of
        // them is set, nothing is read.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 means a full refresh (0x80), a new item (0x40) or a text color emission (0x01).
            // For example, setItem alone gives 0x40, which matches all six masks, while a text
            // color emission gives 0x01, which matches only this one.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (item != null) {
                        // read item.textColor
                        itemTextColor = item.getTextColor();
                    }
                    // Runs even when the item or its LiveData is null. The slot is then moved to
                    // the current LiveData or cleared, so later emissions report under slot 0.
                    updateLiveDataRegistration(0, itemTextColor);


                    // safeUnbox turns a null value into 0, so an empty LiveData gives color 0,
                    // which is fully transparent as an ARGB int.
                    if (itemTextColor != null) {
                        // read item.textColor.getValue()
                        itemTextColorGetValue = ViewDataBinding.safeUnbox((java.lang.Integer) itemTextColor.getValue());
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    if (item != null) {
                        // read item.visibility
                        itemVisibility = item.getVisibility();
                    }
                    updateLiveDataRegistration(1, itemVisibility);


                    // A null value unboxes to 0, which is the value of View.VISIBLE.
                    if (itemVisibility != null) {
                        // read item.visibility.getValue()
                        itemVisibilityGetValue = ViewDataBinding.safeUnbox((java.lang.Integer) itemVisibility.getValue());
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                    if (item != null) {
                        // read item.enabled
                        itemEnabled = item.getEnabled();
                    }
                    updateLiveDataRegistration(2, itemEnabled);


                    // Held as a Boolean until the view is updated, where it is unboxed.
                    if (itemEnabled != null) {
                        // read item.enabled.getValue()
                        itemEnabledGetValue = (java.lang.Boolean) itemEnabled.getValue();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                    // The text LiveData comes from getTextLD, given the root view's context. It is
                    // fetched again on every pass where this mask matches, and whatever it returns
                    // is registered in slot 3.
                    if (item != null) {
                        // read getRoot().getContext()
                        itemRootGetContext = getRoot().getContext();
                        // read item.getTextLD
                        itemGetTextLD = item.getTextLD(itemRootGetContext);
                    }
                    updateLiveDataRegistration(3, itemGetTextLD);


                    if (itemGetTextLD != null) {
                        // read item.getTextLD.getValue()
                        itemGetTextLDGet = (java.lang.String) itemGetTextLD.getValue();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                    if (item != null) {
                        // read item.maxLines
                        itemMaxLines = item.getMaxLines();
                    }
                    updateLiveDataRegistration(4, itemMaxLines);


                    // A null value unboxes to 0, and setMaxLines receives that 0 as is.
                    if (itemMaxLines != null) {
                        // read item.maxLines.getValue()
                        itemMaxLinesGetValue = ViewDataBinding.safeUnbox((java.lang.Integer) itemMaxLines.getValue());
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                    if (item != null) {
                        // read item.textAppearance
                        itemTextAppearance = item.getTextAppearance();
                    }
                    updateLiveDataRegistration(5, itemTextAppearance);


                    // Left boxed so that an empty value can be told apart from a style that is
                    // set.
                    if (itemTextAppearance != null) {
                        // read item.textAppearance.getValue()
                        itemTextAppearanceGet = (java.lang.Integer) itemTextAppearance.getValue();
                    }


                    // read item.textAppearance.getValue() != null
                    colorValue = (itemTextAppearanceGet) != (null);
                // Either way, styleValue ends up as the item's style id when one is held.
                // Otherwise it falls back to R.style.ListItem_Primary, and a null item or a
                // LiveData holding null also gets that default.
                if((dirtyFlags & 0xe0L) != 0) {
                    if(colorValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read item.textAppearance.getValue() != null ? item.textAppearance.getValue() : R.style.ListItem_Primary
                    styleValue = colorValue ? itemTextAppearanceGet : R.style.ListItem_Primary;
            }
        }
        // Each view update uses the same mask as its read block, so only properties that were just
        // re-read are written. Values for clean properties stay at their initial defaults and are
        // not applied.
        if ((dirtyFlags & 0xd0L) != 0) {
            this.primaryText.setMaxLines(itemMaxLinesGetValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            this.primaryText.setVisibility(itemVisibilityGetValue);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.primaryText.setTextColor(itemTextColorGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            // styleValue is never null here, because the fallback style is chosen whenever the
            // item holds none.
            DataBindingAdapters.setTextAppearance(this.primaryText, styleValue);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, itemGetTextLDGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // A null enabled value, or no enabled LiveData, becomes false here and disables the
            // view.
            this.primaryText.setEnabled(ViewDataBinding.safeUnbox(itemEnabledGetValue));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.textColor
        flag 1 (0x2L): item.visibility
        flag 2 (0x4L): item.enabled
        flag 3 (0x8L): item.getTextLD
        flag 4 (0x10L): item.maxLines
        flag 5 (0x20L): item.textAppearance
        flag 6 (0x40L): item
        flag 7 (0x80L): null
        flag 8 (0x100L): item.textAppearance.getValue() != null ? item.textAppearance.getValue() : R.style.ListItem_Primary
        flag 9 (0x200L): item.textAppearance.getValue() != null ? item.textAppearance.getValue() : R.style.ListItem_Primary
    flag mapping end*/
}
