/*
 * Binds a BinaryToggleRI item to a row made of a RelativeLayout container and a Switch, in both
 * directions. In the forward direction, executeBindings reads the item's background color, enabled
 * flag, checked state and hint text, and applies each to the views. In the reverse direction, an
 * inverse listener on the switch writes the user's toggle back into the item's checked LiveData.
 * All of this is coordinated through one mDirtyFlags bit set, guarded by synchronized(this).
 * setItem, the field-change callbacks and invalidateAll set bits in it. executeBindings takes a
 * snapshot of the bits, clears them, and updates only the views whose mask matches the snapshot.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI;

public class ListSwitchItemBindingImpl extends ListSwitchItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    private InverseBindingListener switchButtonandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the switch state back into item.getChecked()
            boolean checked = switchButton.isChecked();
            BinaryToggleRI item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.getChecked()
            MutableLiveData<Boolean> itemChecked = null;
            // item.getChecked() != null
            boolean itemCheckedJavaLangObjectNull = false;



            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {



                itemChecked = item.getChecked();

                itemCheckedJavaLangObjectNull = (itemChecked) != (null);
                if (itemCheckedJavaLangObjectNull) {




                    itemChecked.setValue(((boolean) (checked)));
                }
            }
        }
    };

    /**
     * mapBindings collects the layout's two views into an array, with index 0 holding the
     * container and index 1 the switch.
     */
    public ListSwitchItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ListSwitchItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 3 is the number of observable slots: 0 for backgroundColor, 1 for
        // shouldViewBeEnabled and 2 for checked, matching onFieldChange and the registration
        // calls.
        super(bindingComponent, root, 3
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.Switch) bindings[1]
            );
        this.listItemContainer.setTag(null);
        this.switchButton.setTag(null);
        setRootTag(root);
        // Schedules the first pass with every bit set, so all views are filled and the switch
        // listener is attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 appears in every mask in executeBindings, so it forces a full refresh.
                // It is also the only bit that attaches the switch listeners. It is assigned
                // rather than OR-ed because it already covers every other bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the same lock the writers use, so a bit set on another
            // thread is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 1, so callers can tell the variable does not belong
        // to this layout.
        boolean variableSet = true;
        // 1 is the id of the "item" variable
        if (1 == variableId) {
            setItem((com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x8, which is part of masks 0x19, 0x1a, 0x1c and 0x18, so every item-derived view
     * is refreshed. Bit 0x10 is not set, so the switch listener is not attached again.
     */
    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI Item) {
        mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration or
        // updateLiveDataRegistration in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeItemBackgroundColor((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeItemShouldViewBeEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeItemChecked((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemBackgroundColor(androidx.databinding.ObservableInt ItemBackgroundColor, int fieldId) {
        // Only fieldId 0, the whole-value change, marks the background bit; any other id returns
        // false and triggers no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemShouldViewBeEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ItemShouldViewBeEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemChecked(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemChecked, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared inside the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ItemHintPropertiesGetText = null;
        androidx.databinding.ObservableInt ItemBackgroundColor = null;
        android.content.Context javaLangObjectRootGetContext = null;
        boolean ItemShouldViewBeEnabledGetValue = false;
        int ItemBackgroundColorGet = 0;
        com.gallaza.constellation.components.recyclerview.items.BinaryToggleRI item = mItem;
        androidx.lifecycle.LiveData<java.lang.Boolean> ItemShouldViewBeEnabled = null;
        com.gallaza.constellation.components.models.ui.TextViewProperties ItemHintProperties = null;
        boolean ItemCheckedGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> ItemChecked = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // For example, a background color change sets 0x1. Since 0x1 & 0x19 is nonzero, this
            // block runs, while 0x1 & 0x1a is zero, so the enabled state is not read again.
            if ((dirtyFlags & 0x19L) != 0) {

                // read item.getBackgroundColor()
                ItemBackgroundColor = null;
                if ((item) != (null)) {

                    // item.getBackgroundColor()
                    ItemBackgroundColor = item.getBackgroundColor();
                }


                // Moves slot 0 to the current ObservableInt so that its later set() calls reach
                // onChangeItemBackgroundColor. A null item or a null color leaves
                // ItemBackgroundColorGet at 0.
                updateRegistration(0, ItemBackgroundColor);


                if ((ItemBackgroundColor) != (null)) {
                    // read item.getBackgroundColor().get()
                    ItemBackgroundColorGet = ItemBackgroundColor.get();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    // read item.getShouldViewBeEnabled()
                    ItemShouldViewBeEnabled = null;
                    if ((item) != (null)) {

                        // item.getShouldViewBeEnabled()
                        ItemShouldViewBeEnabled = item.getShouldViewBeEnabled();
                    }


                    // Slot 1 observes the enabled LiveData; its changes set bit 0x2 through
                    // onChangeItemShouldViewBeEnabled.
                    updateLiveDataRegistration(1, ItemShouldViewBeEnabled);


                    if ((ItemShouldViewBeEnabled) != (null)) {
                        // read item.getShouldViewBeEnabled().getValue()
                        ItemShouldViewBeEnabledGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ItemShouldViewBeEnabled.getValue());
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    // read item.getChecked()
                    ItemChecked = null;
                    if ((item) != (null)) {

                        // item.getChecked()
                        ItemChecked = item.getChecked();
                    }


                    // Slot 2 observes the checked LiveData, the same object the inverse listener
                    // writes to.
                    updateLiveDataRegistration(2, ItemChecked);


                    if ((ItemChecked) != (null)) {
                        // read item.getChecked().getValue()
                        ItemCheckedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(ItemChecked.getValue());
                    }
            }
            // No registration is made for the hint properties, so the text is refreshed only when
            // the item is replaced or on a full invalidation.
            if ((dirtyFlags & 0x18L) != 0) {

                    // read item.getHintProperties()
                    ItemHintProperties = null;
                    if ((item) != (null)) {

                        // item.getHintProperties()
                        ItemHintProperties = item.getHintProperties();
                    }
                if ((ItemHintProperties) != (null)) {


                    // read root.context
                    javaLangObjectRootGetContext = getRoot().getContext();


                    // read item.hintProperties.getText(root.context)
                    ItemHintPropertiesGetText = ItemHintProperties.getText(javaLangObjectRootGetContext);
                }
            }
        }
        // The apply phase uses the same masks as the read phase, so each view is touched only when
        // a value it depends on was read in this pass.
        if ((dirtyFlags & 0x19L) != 0) {

            com.gallaza.constellation.utils.DataBindingAdapters.setBackgroundDrawable(this.listItemContainer, androidx.databinding.ViewDataBinding.safeUnbox(ItemBackgroundColorGet));
        }
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.switchButton, ItemHintPropertiesGetText);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.switchButton.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(ItemShouldViewBeEnabledGetValue));
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchButton, androidx.databinding.ViewDataBinding.safeUnbox(ItemCheckedGetValue));
        }
        // Listeners are attached only on a full pass (bit 0x10); no listener is supplied for
        // ordinary checked changes, only the inverse listener.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchButton, (android.widget.CompoundButton.OnCheckedChangeListener)null, switchButtonandroidCheckedAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 ( documented ): item.backgroundColor
        flag 1 ( documented ): item.shouldViewBeEnabled
        flag 2 ( documented ): item.checked
        flag 3 ( undocumented): item
        flag 4 (undefined): null
    flag mapping end*/
}
