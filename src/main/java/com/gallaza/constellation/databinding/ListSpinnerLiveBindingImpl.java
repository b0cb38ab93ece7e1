/*
 * Binds a SpinnerLiveRI item to a frame, a text view and a spinner in both directions. The text
 * view shows the primary properties text, the enabled state follows item.enabled, and the
 * selection follows item.selectedItem among item.items. A selection made on the spinner is written
 * back into item.selectedItem. Observed slots set bits 0x1 for enabled, 0x2 for selectedItem and
 * 0x4 for items, while setItem sets 0x8 and invalidateAll sets 0x10. executeBindings takes and
 * clears the bits, recomputes only what the masks select, and attaches the write-back listener
 * only on a full refresh.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.gallaza.constellation.R;

public class ListSpinnerLiveBindingImpl extends ListSpinnerLiveBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The text input layout is found by id and lands at index 3 of the mapped view array,
        // matching the constructor's bindings[3].
        sViewsWithIds.put(R.id.text_input_layout, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // Inverse Binding Event Handlers
    private InverseBindingListener spinnerselectedValueAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.selectedItem.getValue()
            //         is item.selectedItem.setValue(selectedValue)
            java.lang.Object selectedValue = com.gallaza.constellation.utils.InverseBindings.getSelectedValue(spinner);
            // item.selectedItem != null
            boolean itemSelectedItemJavaLangObjectNull = false;
            // item.selectedItem
            androidx.lifecycle.MutableLiveData itemSelectedItem = null;
            // item
            com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI item = mItem;



            // If there is no item, or the item has no selectedItem LiveData, the spinner's
            // selection is dropped and nothing is written.
            if (item != null) {





                itemSelectedItem = item.getSelectedItem();


                itemSelectedItemJavaLangObjectNull = (itemSelectedItem) != (null);
                if (itemSelectedItemJavaLangObjectNull) {









                    // setValue notifies the LiveData's observers; if slot 1 is among them, bit 0x2
                    // gets set and the selection is pushed back to the spinner on the next pass.
                    itemSelectedItem.setValue(((java.lang.Object) (selectedValue)));
                }
            }
        }
    };

    public ListSpinnerLiveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 4 views, which the private constructor casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListSpinnerLiveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves observed slots 0, 1 and 2, for item.enabled, item.selectedItem and
        // item.items respectively.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.spinner.setTag(null);
        setRootTag(root);
        // invalidateAll sets 0x10, the only bit that attaches the write-back listener, so the
        // first pass installs it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside all four masks tested in executeBindings (0x18, 0x19, 0x1e and
                // 0x10), so every view and the listener are refreshed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x10 left by the constructor.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 1, the item, is recognised; any other id returns false and changes
        // nothing.
        boolean variableSet = true;
        // 1 is the id of the item variable
        if (1 == variableId) {
            setItem((com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x8 falls in 0x18, 0x19 and 0x1e but not in 0x10, so a new item refreshes every
            // value without attaching the listener again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slots follow the registration order in executeBindings; an unknown slot reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeItemEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeItemSelectedItem((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeItemItems((androidx.databinding.ObservableList) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemEnabled, int fieldId) {
        // field id 0 means the whole object changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 is only in mask 0x19, so the pass that follows updates just the
                    // spinner's enabled state.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSelectedItem(androidx.lifecycle.MutableLiveData ItemSelectedItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 is only in mask 0x1e, so the selection is reapplied with both
                    // selectedItem and items read again.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemItems(androidx.databinding.ObservableList ItemItems, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 also maps to mask 0x1e, so a reported list change reapplies the
                    // selection against the current list.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a change made during the pass sets new
            // bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemPrimaryPropertiesText = null;
        androidx.databinding.ObservableList itemItems = null;
        java.lang.Object itemSelectedItemGetValue = null;
        boolean itemEnabledSafeUnboxItemEnabled = false;
        com.gallaza.constellation.components.recyclerview.items.SpinnerLiveRI item = mItem;
        androidx.lifecycle.LiveData<java.lang.Boolean> itemEnabled = null;
        androidx.lifecycle.LiveData itemSelectedItem = null;
        java.lang.Boolean itemEnabledGetValue = null;
        com.gallaza.constellation.components.models.ui.TextViewProperties itemPrimaryProperties = null;

        // Every bit that can be set lies within 0x1f, so this outer check passes for any pending
        // change, and the inner masks pick what to recompute.
        if ((dirtyFlags & 0x1fL) != 0) {



                // Example: an enabled change alone gives 0x1. 0x1 & 0x19 is nonzero but 0x1 & 0x1e
                // and 0x1 & 0x18 are 0, so only spinner.setEnabled runs.
                if ((dirtyFlags & 0x19L) != 0) {

                        if (item != null) {
                            // read item.enabled
                            itemEnabled = item.getEnabled();
                        }
                        // Registration runs even with a null value, so slot 0 drops the previous
                        // item's LiveData and follows the current one.
                        updateLiveDataRegistration(0, itemEnabled);


                        // A missing item, LiveData or value leaves null, which safeUnbox turns
                        // into false, so the spinner is disabled.
                        if (itemEnabled != null) {
                            // read item.enabled.getValue()
                            itemEnabledGetValue = itemEnabled.getValue();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(item.enabled.getValue())
                        itemEnabledSafeUnboxItemEnabled = androidx.databinding.ViewDataBinding.safeUnbox(itemEnabledGetValue);
                }
                // selectedItem and items are read in the same block, so a change to either one
                // rereads and re-registers both.
                if ((dirtyFlags & 0x1eL) != 0) {


                        if (item != null) {
                            // read item.selectedItem
                            itemSelectedItem = item.getSelectedItem();
                            // read item.items
                            itemItems = item.getItems();
                        }
                        updateLiveDataRegistration(1, itemSelectedItem);
                        // Registering the ObservableList in slot 2 makes its reported changes set
                        // bit 0x4.
                        updateRegistration(2, itemItems);


                        // A missing item or LiveData leaves the value null, and that null is
                        // passed unchanged to setSelectedValue.
                        if (itemSelectedItem != null) {
                            // read item.selectedItem.getValue()
                            itemSelectedItemGetValue = itemSelectedItem.getValue();
                        }
                }
                if ((dirtyFlags & 0x18L) != 0) {



                        if (item != null) {
                            // read item.primaryProperties
                            itemPrimaryProperties = item.getPrimaryProperties();
                        }


                        // Without an item or primary properties, the text stays null.
                        if (itemPrimaryProperties != null) {
                            // read item.primaryProperties.getText(getRoot().getContext())
                            itemPrimaryPropertiesText = itemPrimaryProperties.getText(getRoot().getContext());
                        }
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The text is set only for a new item or a full refresh, never for an observed-field
            // change alone.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemPrimaryPropertiesText);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.spinner.setEnabled(itemEnabledSafeUnboxItemEnabled);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // This is gated on bit 0x10 alone, so the listener is attached once per full refresh
            // rather than on every pass.
            com.gallaza.constellation.utils.DataBindingAdapters.setInverseBindingListener(this.spinner, spinnerselectedValueAttrChanged);
        }
        if ((dirtyFlags & 0x1eL) != 0) {

            // The list and value passed here are the ones read above; either may be null when the
            // item or its members are null.
            com.gallaza.constellation.utils.DataBindingAdapters.setSelectedValue(this.spinner, itemItems, itemSelectedItemGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
