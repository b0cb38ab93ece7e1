/*
 * Binds one AutoCompleteRI item to an auto-complete text field that sits in a text-input layout
 * inside a frame. setItem, or a change in one of the observed LiveData values, sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then takes a snapshot of those bits, clears
 * them and writes only the affected values into the views. Text the user types flows back through
 * editTextandroidTextAttrChanged, which stores it in the item's secondary LiveData, so the field
 * is bound both ways. The three listener stub classes split the item's single TextWatcher into the
 * adapter's separate before, on and after callbacks.
 */
package com.gallaza.constellation.databinding;

import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallaza.constellation.components.models.ui.TextViewProperties;
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI;

public class ListAutoCompleteBindingImpl extends ListAutoCompleteBinding  {

    /**
     * There are no included layouts and no extra id-mapped views, so mapBindings collects only the
     * three tagged views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private InverseBindingListener editTextandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the text adapter reports a change. It reads the field's current text and
        // stores it in item.secondary. If the item or its secondary LiveData is null, the text is
        // not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of item.secondary.value
            //         is item.secondary.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editText);
            // localize variables for thread safety
            // item != null
            boolean itemJavaLangObjectNull = false;
            // item.secondary
            MutableLiveData<java.lang.String> itemSecondary = null;
            // item
            com.gallaza.constellation.components.recyclerview.items.EditTextRI item = mItem;
            // item.secondary != null
            boolean itemSecondaryJavaLangObjectNull = false;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                itemSecondary = item.getSecondary();

                itemSecondaryJavaLangObjectNull = (itemSecondary) != (null);
                if (itemSecondaryJavaLangObjectNull) {

                    itemSecondary.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * These listener stubs are created on first use in executeBindings and reused on every later
     * rebind. Each rebind points them at the current watcher through setValue.
     */
    private OnTextChangedImpl mItemListenerOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
    private BeforeTextChangedImpl mItemListenerBeforeTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterBeforeTextChanged;
    private AfterTextChangedImpl mItemListenerAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged;


    /**
     * mapBindings gathers the tagged views into an array: index 0 is the root FrameLayout, 1 the
     * text-input layout and 2 the auto-complete field.
     */
    public ListAutoCompleteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListAutoCompleteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 2 is the number of observable slots: slot 0 is item.secondary and slot 1 is
        // item.shouldViewBeEnabled, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.gallaza.constellation.components.ui.MyAutoCompleteTextView) bindings[2]
            , (com.gallaza.constellation.components.ui.MyTextInputLayout) bindings[1]
            );
        // Clearing the tags removes the binding markers the layout left on the views, and
        // setRootTag then links the root view to this binding.
        this.editText.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textInputLayout.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so the views show the item's state before any change arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so only bit 0x8 stays set. That bit falls
                // inside every mask in executeBindings, so every view is rewritten.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, which means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the item. Any other id returns false, so the caller knows the value was
        // not applied.
        if (1 == variableId) {
            setItem((com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Records the new item, sets bit 0x4, notifies property 1 and schedules a rebind. Bit 0x4 is
     * part of the 0xd, 0xe and 0xc masks, so every group of values is read again. The views change
     * only later, when executeBindings runs.
     */
    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration. A true result
        // reports that the change dirtied this binding.
        switch (localFieldId) {
            case 0 :
                return onChangeItemSecondary((MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeItemShouldViewBeEnabled((LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemSecondary(MutableLiveData<java.lang.String> Item_secondary, int fieldId) {
        // Only fieldId 0 sets bit 0x1. Any other fieldId is ignored and returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItemShouldViewBeEnabled(LiveData<java.lang.Boolean> Item_shouldViewBeEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives while the views
        // are being written then sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the defaults used when the item or a nested value is null: null strings and
        // references, zero ints and false booleans.
        java.lang.String itemSecondaryGetValue = null;
        int itemThreshold = 0;
        MutableLiveData<java.lang.String> itemSecondary = null;
        LiveData<java.lang.Boolean> itemShouldViewBeEnabled = null;
        TextWatcher itemListener = null;
        boolean shouldViewBeEnabledBoolean = false;
        TextViewBindingAdapter.BeforeTextChanged itemListenerBeforeTextChanged = null;
        TextViewBindingAdapter.OnTextChanged itemListenerOnTextChanged = null;
        TextViewBindingAdapter.AfterTextChanged itemListenerAfterTextChanged = null;
        java.lang.String itemPrimaryPropertiesTextGetContext = null;
        AutoCompleteRI item = mItem;
        TextViewProperties itemPrimaryProperties = null;
        int itemInputType = 0;
        java.lang.String itemErrorMessage = null;
        boolean itemErrorMessageNull = false;

        // Mask 0xf covers all four bits. Mask 0xd (bits 0x1, 0x4, 0x8) selects the text, 0xe (0x2,
        // 0x4, 0x8) the enabled state, and 0xc (0x4, 0x8) the item-level properties. For example,
        // if only item.secondary changed, the flags are 0x1. Then 0x1 & 0xd is nonzero, so the
        // text is rewritten, while 0x1 & 0xe and 0x1 & 0xc are zero, so the enabled state, the
        // watcher and the hint are left alone.
        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {

                if (item != null) {
                    // read item.secondary
                    itemSecondary = item.getSecondary();
                }
                // Called even when itemSecondary is null, so that slot 0 follows the current
                // item's LiveData rather than an earlier one.
                updateLiveDataRegistration(0, itemSecondary);

                if (itemSecondary != null) {
                    // read item.secondary.value
                    itemSecondaryGetValue = itemSecondary.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (item != null) {
                    // read item.shouldViewBeEnabled
                    itemShouldViewBeEnabled = item.getShouldViewBeEnabled();
                }
                // Slot 1 follows the enabled-state LiveData in the same way, including when it is
                // null.
                updateLiveDataRegistration(1, itemShouldViewBeEnabled);

                // read item.shouldViewBeEnabled.value, false when missing
                shouldViewBeEnabledBoolean = safeUnbox(itemShouldViewBeEnabled != null ? itemShouldViewBeEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0xcL) != 0) {

                if (item != null) {
                    // read item.threshold
                    itemThreshold = item.getThreshold();
                    // read item.inputType
                    itemInputType = item.getInputType();
                    // read item.listener
                    itemListener = item.getListener();
                    // read item.errorMessage
                    itemErrorMessage = item.getErrorMessage();
                    // read item.primaryProperties
                    itemPrimaryProperties = item.getPrimaryProperties();
                }

                // The stubs' setValue is called only with a non-null watcher and returns the stub
                // itself. With no listener, all three callbacks stay null.
                if (itemListener != null) {
                    // read (item.listener).beforeTextChanged(charSequence, i, i1, i2)
                    itemListenerBeforeTextChanged = (((mItemListenerBeforeTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterBeforeTextChanged == null) ? (mItemListenerBeforeTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterBeforeTextChanged = new BeforeTextChangedImpl()) : mItemListenerBeforeTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterBeforeTextChanged).setValue(((android.text.TextWatcher) (itemListener))));
                    // read (item.listener).onTextChanged(charSequence, i, i1, i2)
                    itemListenerOnTextChanged = (((mItemListenerOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) ? (mItemListenerOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl()) : mItemListenerOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged).setValue(((android.text.TextWatcher) (itemListener))));
                    // read (item.listener).afterTextChanged(editable)
                    itemListenerAfterTextChanged = (((mItemListenerAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged == null) ? (mItemListenerAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged = new AfterTextChangedImpl()) : mItemListenerAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged).setValue(((android.text.TextWatcher) (itemListener))));
                }
                // read item.errorMessage != null
                itemErrorMessageNull = (itemErrorMessage) != (null);

                if (itemPrimaryProperties != null) {
                    // read item.primaryProperties.getText(getRoot().getContext())
                    itemPrimaryPropertiesTextGetContext = itemPrimaryProperties.getText(getRoot().getContext());
                }
            }
        }
        // The view setters run after every read, so each one receives the final value of this
        // pass.
        if ((dirtyFlags & 0xeL) != 0) {

            this.editText.setEnabled(shouldViewBeEnabledBoolean);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // setInputType is applied only when getBuildSdkInt() reports at least 3. The
            // threshold, watcher, hint and error flag are set regardless.
            if (getBuildSdkInt() >= 3) {
                this.editText.setInputType(itemInputType);
            }
            this.editText.setThreshold(itemThreshold);
            // Installs a single watcher that combines the item's callbacks with the inverse
            // listener. Typed text therefore reaches both the item's TextWatcher and
            // item.secondary.
            TextViewBindingAdapter.setTextWatcher(this.editText, itemListenerBeforeTextChanged, itemListenerOnTextChanged, itemListenerAfterTextChanged, this.editTextandroidTextAttrChanged);
            this.textInputLayout.setHint(itemPrimaryPropertiesTextGetContext);
            // itemErrorMessageNull is true when errorMessage is non-null, so the error display is
            // on exactly when the item carries an error message.
            this.textInputLayout.setErrorEnabled(itemErrorMessageNull);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.editText, itemSecondaryGetValue);
        }
    }
    // Listener Stub Implementations

    public static class BeforeTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged{
        private android.text.TextWatcher value;
        /**
         * Stores the watcher and returns this stub, or null for a null watcher, so the result can
         * be passed straight to the adapter.
         */
        public BeforeTextChangedImpl setValue(android.text.TextWatcher value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void beforeTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // setValue is only ever called with a non-null watcher, so value is set whenever this
            // callback runs.
            this.value.beforeTextChanged(arg0, arg1, arg2, arg3);
        }
    }
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private android.text.TextWatcher value;
        /**
         * Uses the same store-and-return rule as BeforeTextChangedImpl.setValue.
         */
        public OnTextChangedImpl setValue(android.text.TextWatcher value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onTextChanged(arg0, arg1, arg2, arg3);
        }
    }
    public static class AfterTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged{
        private android.text.TextWatcher value;
        /**
         * Uses the same store-and-return rule, for the after-change callback.
         */
        public AfterTextChangedImpl setValue(android.text.TextWatcher value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void afterTextChanged(android.text.Editable arg0) {
            this.value.afterTextChanged(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.secondary
        flag 1 (0x2L): item.shouldViewBeEnabled
        flag 2 (0x4L): item
        flag 3 (0x8L): null
    flag mapping end*/
}
