/*
 * Binds a SpinnerRI item to a layout with a frame, a text view and a spinner. The text view shows
 * the text from the item's primary properties, and the spinner's enabled state follows the item's
 * enabled LiveData. setItem, invalidateAll and the LiveData observer each set a bit in mDirtyFlags
 * and ask for a rebind. executeBindings later takes and clears those bits and refreshes only the
 * views whose inputs changed. Bit 0x1 marks an enabled change, 0x2 a new item and 0x4 a full
 * refresh.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;

public class ListSpinnerBindingImpl extends ListSpinnerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The text input layout is located by its id and stored at index 3 of the view array that
        // mapBindings fills, which is why the constructor reads it from bindings[3].
        sViewsWithIds.put(R.id.text_input_layout, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ListSpinnerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an array of 4 views, which the private
        // constructor then casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListSpinnerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 asks the base class for one observed field slot, which executeBindings uses for
        // item.enabled.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.spinner.setTag(null);
        // setRootTag links this binding to the root view, so a later bind on the same root can
        // find it.
        setRootTag(root);
        // invalidateAll overwrites the all-ones initial flag value with 0x4, so the first
        // executeBindings refreshes both the text and the enabled state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than OR-ed, because 0x4 already falls inside both
                // masks, 0x7 and 0x6, that executeBindings tests.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including the 0x4 left by the constructor before
            // the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 1, the item, is known here; any other id leaves the binding untouched
        // and returns false.
        boolean variableSet = true;
        // 1 is the id of the item variable
        if (1 == variableId) {
            setItem((com.gallaza.constellation.components.recyclerview.items.SpinnerRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.SpinnerRI Item) {
        // The field is written before the dirty bit is set, so the rebind that bit triggers reads
        // the new item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners of property id 1 are notified first, then a rebind is requested that applies
        // the new item.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot, registered in executeBindings for item.enabled; any
        // other slot reports no change.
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
                    // Only bit 0x1 is set, so the next pass refreshes the spinner's enabled state
                    // but skips the text, since 0x1 & 0x6 is 0. Returning true tells the base
                    // class to rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one synchronized block, so a change arriving during
        // the pass sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemPrimaryPropertiesText = null;
        boolean itemEnabledSafeUnboxItemEnabled = false;
        com.gallaza.constellation.components.recyclerview.items.SpinnerRI item = mItem;
        androidx.lifecycle.LiveData<java.lang.Boolean> itemEnabled = null;
        java.lang.Boolean itemEnabledGetValue = null;
        com.gallaza.constellation.components.models.ui.TextViewProperties itemPrimaryProperties = null;

        // Example: after setItem alone, dirtyFlags is 0x2. Both 0x2 & 0x7 and 0x2 & 0x6 are
        // nonzero, so the enabled state and the text are both recomputed.
        if ((dirtyFlags & 0x7L) != 0) {



                if (item != null) {
                    // read item.enabled
                    itemEnabled = item.getEnabled();
                }
                // Registration runs even when itemEnabled is null, so slot 0 stops tracking the
                // previous item's LiveData and follows the current one.
                updateLiveDataRegistration(0, itemEnabled);


                // A null item, a null LiveData or a null value each leave itemEnabledGetValue
                // null, which safeUnbox turns into false, so the spinner is disabled.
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


                // With no item or no primary properties, the text stays null and the text view is
                // set to null text.
                if (itemPrimaryProperties != null) {
                    // read item.primaryProperties.getText(getRoot().getContext())
                    itemPrimaryPropertiesText = itemPrimaryProperties.getText(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // This runs only for a new item or a full refresh; a change to enabled alone never
            // touches the text view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemPrimaryPropertiesText);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Every bit, including an enabled change on its own, reapplies the unboxed enabled
            // value to the spinner.
            this.spinner.setEnabled(itemEnabledSafeUnboxItemEnabled);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
