/*
 * Binds a MultiSelectSpinnerRI item to a frame, a text view and a MultiSelectSpinner. The item's
 * primary properties text goes to the text view, and its enabled LiveData drives the spinner's
 * enabled state. setItem sets bit 0x2, a change observed on item.enabled sets 0x1, and
 * invalidateAll sets 0x4; each also requests a rebind. executeBindings swaps the flags for zero
 * and updates the text only for 0x2 or 0x4, and the enabled state for any of the three bits.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;

public class ListSpinnerMultiSelectBindingImpl extends ListSpinnerMultiSelectBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // text_input_layout is matched by id and stored at index 3 of the mapped views, which the
        // constructor reads as bindings[3].
        sViewsWithIds.put(R.id.text_input_layout, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ListSpinnerMultiSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 4 views from the root into an array indexed as the private
        // constructor expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListSpinnerMultiSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot is requested; executeBindings registers item.enabled in slot 0.
        super(bindingComponent, root, 1
            , (com.gallaza.constellation.components.ui.MultiSelectSpinner) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.spinner.setTag(null);
        // setRootTag stores this binding on the root view, so binding the same root again returns
        // this instance.
        setRootTag(root);
        // The all-ones initial flags are overwritten by invalidateAll with 0x4, which makes the
        // first pass refresh the text and the enabled state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough, since 0x4 alone already satisfies both masks, 0x7
                // and 0x6.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag value, such as the constructor's 0x4, means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Id 1, the item, is the only variable handled; other ids return false without touching
        // the binding.
        boolean variableSet = true;
        // 1 is the id of the item variable
        if (1 == variableId) {
            setItem((com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI Item) {
        // The new item is stored before bit 0x2 is set, so the scheduled pass reads it.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners of property id 1 hear of the change before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, item.enabled, is observed; other slot ids fall through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemEnabled, int fieldId) {
        // field id 0 means the whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 passes mask 0x7 but not 0x6, so the next pass updates the spinner's
                    // enabled state and skips the text. Returning true makes the base class
                    // rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The swap happens under the lock, so a change during the pass starts a new set of
            // bits rather than being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemPrimaryPropertiesText = null;
        boolean itemEnabledSafeUnboxItemEnabled = false;
        com.gallaza.constellation.components.recyclerview.items.MultiSelectSpinnerRI item = mItem;
        androidx.lifecycle.LiveData<java.lang.Boolean> itemEnabled = null;
        java.lang.Boolean itemEnabledGetValue = null;
        com.gallaza.constellation.components.models.ui.TextViewProperties itemPrimaryProperties = null;

        // Example: a full refresh gives 0x4, which passes 0x7 and 0x6, so both values are
        // recomputed; 0x1 alone passes only 0x7.
        if ((dirtyFlags & 0x7L) != 0) {



                if (item != null) {
                    // read item.enabled
                    itemEnabled = item.getEnabled();
                }
                // Registration still runs with a null LiveData, so the previous item's LiveData is
                // no longer tracked in slot 0.
                updateLiveDataRegistration(0, itemEnabled);


                // If the item, its LiveData or the value is null, safeUnbox yields false and the
                // spinner is disabled.
                if (itemEnabled != null) {
                    // read item.enabled.getValue()
                    itemEnabledGetValue = itemEnabled.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(item.enabled.getValue())
                itemEnabledSafeUnboxItemEnabled = androidx.databinding.ViewDataBinding.safeUnbox(itemEnabledGetValue);
        }
        if ((dirtyFlags & 0x6L) != 0) {



                if (item != null) {
                    // read item.primaryProperties
                    itemPrimaryProperties = item.getPrimaryProperties();
                }


                // A null item or null primary properties leaves the text null.
                if (itemPrimaryProperties != null) {
                    // read item.primaryProperties.getText(getRoot().getContext())
                    itemPrimaryPropertiesText = itemPrimaryProperties.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Reached only for a new item or a full refresh.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemPrimaryPropertiesText);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Applied for any pending bit, so an enabled change alone reaches the spinner.
            this.spinner.setEnabled(itemEnabledSafeUnboxItemEnabled);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
