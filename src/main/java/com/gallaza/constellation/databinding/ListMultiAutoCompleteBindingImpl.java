/*
 * Binds one auto-complete text field inside a text input layout to an AutoCompleteRI item.
 * setItem, invalidateAll and the two LiveData observers each set a bit in mDirtyFlags and ask for
 * a rebind. executeBindings later takes and clears those bits, then pushes only the affected
 * values into the views. Text the user types flows back through editTextAttrChanged into
 * item.secondary, and that change sets the text bit again. The three nested classes adapt the
 * item's single TextWatcher to the three callback shapes the text-watcher adapter expects.
 */
package com.gallaza.constellation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.gallaza.constellation.components.models.ui.TextViewProperties;

public class ListMultiAutoCompleteBindingImpl extends ListMultiAutoCompleteBinding  {

    /**
     * There are no included layouts and no id-only views, so mapBindings finds the three views by
     * their binding tags alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    // listeners
    private ListMultiAutoCompleteBindingImpl.OnTextChangedImpl mOnTextChanged;
    private ListMultiAutoCompleteBindingImpl.AfterTextChangedImpl mAfterTextChanged;
    private ListMultiAutoCompleteBindingImpl.BeforeTextChangedImpl mBeforeTextChanged;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener editTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of item.secondary.getValue()
            //         is item.secondary.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editText);
            // item.secondary
            androidx.lifecycle.MutableLiveData<java.lang.String> itemSecondary = null;
            // item
            com.gallaza.constellation.components.recyclerview.items.EditTextRI item = mItem;
            // item != null
            boolean itemJavaLangObjectNull = false;

            itemJavaLangObjectNull = (item) != (null);
            if (itemJavaLangObjectNull) {

                itemSecondary = item.getSecondary();

                // The same flag is reused here, now meaning the secondary LiveData is non-null.
                itemJavaLangObjectNull = (itemSecondary) != (null);
                if (itemJavaLangObjectNull) {

                    // MutableLiveData.setValue must run on the main thread; this listener is
                    // reached from the view's text-change callbacks.
                    itemSecondary.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Bits: 0x1 means shouldViewBeEnabled changed, 0x2 means secondary changed, 0x4 means the item
     * was replaced, and 0x8 means full invalidation. The field starts at -1 (all bits) until the
     * constructor's invalidateAll sets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public ListMultiAutoCompleteBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of bound views: the root frame at index 0, the input layout at 1 and the
        // text field at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ListMultiAutoCompleteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: slot 0 observes item.shouldViewBeEnabled and slot 1 observes
        // item.secondary, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.gallaza.constellation.components.ui.MyMultiAutoCompleteTextView) bindings[2]
            , (com.gallaza.constellation.components.ui.MyTextInputLayout) bindings[1]
            );
        // Clears the tags that mapBindings matched on to find these views.
        this.editText.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.textInputLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR. 0x8 alone is enough because every group test
                // in executeBindings includes it, and the hint group follows through the 0x10/0x20
                // bits set there.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags count, since it has no child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1, the id setItem notifies with, is accepted. Any other id returns
        // false so the caller knows the variable does not belong here.
        if (1 == variableId) {
            setItem((com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x4 makes the next pass reread every item-derived value, including re-registering
            // both LiveData observers.
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that the item property (id 1) changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration; an unknown slot reports
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItemShouldViewBeEnabled((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeItemSecondary((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemShouldViewBeEnabled(androidx.lifecycle.LiveData<java.lang.Boolean> ItemShouldViewBeEnabled, int fieldId) {
        // fieldId 0 means the whole LiveData value changed. Returning true makes the binding
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemSecondary(androidx.lifecycle.MutableLiveData<java.lang.String> ItemSecondary, int fieldId) {
        // Sets 0x2 alone. The next pass then passes only the 0xf and 0xe tests, so secondary is
        // reread and put into the field while hint, enabled state and listeners are left as they
        // are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the lock. Changes that arrive during this pass set
            // fresh bits and cause another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemSecondaryGetValue = null;
        boolean itemRequired = false;
        com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI item = mItem;
        TextViewProperties itemPrimaryProperties = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> itemSecondary = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> itemShouldViewBeEnabled = null;
        java.lang.Boolean itemShouldViewBeEnabledGetValue = null;
        int itemInputType = 0;
        java.lang.String itemPrimaryPropertiesGetText = null;
        java.lang.String itemPrimaryPropertiesGetTextRequired = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxItemShouldViewBeEnabledGetValue1 = false;
        int itemThreshold = 0;
        java.lang.String itemErrorMessage = null;
        boolean itemErrorMessageJavaLangObjectNull = false;
        android.text.TextWatcher itemListener = null;
        androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged itemListenerBeforeTextChanged = null;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged itemListenerOnTextChanged = null;
        androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged itemListenerAfterTextChanged = null;
        java.lang.String itemHint = null;

        // Any of the four bits means at least one item-derived group must run.
        if ((dirtyFlags & 0xfL) != 0) {

                // 0xd covers a shouldViewBeEnabled change, a new item or an invalidation.
                if ((dirtyFlags & 0xdL) != 0) {

                        if (item != null) {
                            // read item.shouldViewBeEnabled
                            itemShouldViewBeEnabled = item.getShouldViewBeEnabled();
                        }
                        // Slot 0 now observes the current item's LiveData. With a null item it is
                        // passed null, dropping any earlier observer.
                        updateLiveDataRegistration(0, itemShouldViewBeEnabled);

                        if (itemShouldViewBeEnabled != null) {
                            // read item.shouldViewBeEnabled.getValue()
                            itemShouldViewBeEnabledGetValue = itemShouldViewBeEnabled.getValue();
                        }

                        // read androidx.databinding.ViewDataBinding.safeUnbox(item.shouldViewBeEnabled.getValue())
                        androidxDatabindingViewDataBindingSafeUnboxItemShouldViewBeEnabledGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(itemShouldViewBeEnabledGetValue);
                }
                // 0xc covers a new item or an invalidation. These plain properties have no
                // observer, so they are reread only then.
                if ((dirtyFlags & 0xcL) != 0) {

                        if (item != null) {
                            // read item.required
                            itemRequired = item.getRequired();
                            // read item.threshold
                            itemThreshold = item.getThreshold();
                            // read item.inputType
                            itemInputType = item.getInputType();
                            // read item.listener
                            itemListener = item.getListener();
                            // read item.errorMessage
                            itemErrorMessage = item.getErrorMessage();
                        }

                        // Picks the hint form for the later 0x30 group: 0x20 adds the required
                        // marker and 0x10 uses the plain label. Exactly one of the two is set
                        // whenever this group runs.
                        if(itemRequired) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }

                    // Without a listener, all three callbacks stay null and no item watcher is
                    // attached. The inverse listener is still passed below.
                    if (itemListener != null) {
                            if (mBeforeTextChanged == null) {
                                mBeforeTextChanged = new ListMultiAutoCompleteBindingImpl.BeforeTextChangedImpl();
                            }
                        // setValue returns the shared stub itself for a non-null watcher.
                        itemListenerBeforeTextChanged = mBeforeTextChanged.setValue(itemListener);
                            if (mOnTextChanged == null) {
                                mOnTextChanged = new ListMultiAutoCompleteBindingImpl.OnTextChangedImpl();
                            }
                        itemListenerOnTextChanged = mOnTextChanged.setValue(itemListener);
                            if (mAfterTextChanged == null) {
                                mAfterTextChanged = new ListMultiAutoCompleteBindingImpl.AfterTextChangedImpl();
                            }
                        itemListenerAfterTextChanged = mAfterTextChanged.setValue(itemListener);
                    }
                        // read item.errorMessage != null
                        itemErrorMessageJavaLangObjectNull = (itemErrorMessage) != (null);
                }
                // 0xe covers a secondary change, a new item or an invalidation.
                if ((dirtyFlags & 0xeL) != 0) {

                        if (item != null) {
                            // read item.secondary
                            itemSecondary = item.getSecondary();
                        }
                        // Slot 1 tracks item.secondary, so values written through
                        // editTextAttrChanged or by other code come back as a 0x2 change.
                        updateLiveDataRegistration(1, itemSecondary);

                        if (itemSecondary != null) {
                            // read item.secondary.getValue()
                            itemSecondaryGetValue = itemSecondary.getValue();
                        }
                }
        }

        // Runs only when the 0xc group chose a hint form. The label text is read with the root
        // view's context.
        if ((dirtyFlags & 0x30L) != 0) {

                if (item != null) {
                    // read item.primaryProperties
                    itemPrimaryProperties = item.getPrimaryProperties();
                }

                if (itemPrimaryProperties != null) {
                    // read item.primaryProperties.getText(context)
                    itemPrimaryPropertiesGetText = itemPrimaryProperties.getText(getRoot().getContext());
                }

                if ((dirtyFlags & 0x20L) != 0) {
                    // read (item.primaryProperties.text + " *")
                    itemPrimaryPropertiesGetTextRequired = itemPrimaryPropertiesGetText + " *";
                }
        }

        // Required items get the starred label; all others get the plain label.
        if ((dirtyFlags & 0xcL) != 0) {
                // read item.required ? (item.primaryProperties.text + " *") : item.primaryProperties.text
                itemHint = (itemRequired) ? (itemPrimaryPropertiesGetTextRequired) : (itemPrimaryPropertiesGetText);
        }

        if ((dirtyFlags & 0xdL) != 0) {

            this.editText.setEnabled(androidxDatabindingViewDataBindingSafeUnboxItemShouldViewBeEnabledGetValue1);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // setInputType is applied only when the running SDK level is at least 3.
            if(getBuildSdkInt() >= 3) {

                this.editText.setInputType(itemInputType);
            }

            this.editText.setThreshold(itemThreshold);
            // Installs the item's watcher callbacks together with editTextAttrChanged. The adapter
            // calls that listener on text changes, so user input reaches item.secondary.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editText, itemListenerBeforeTextChanged, itemListenerOnTextChanged, itemListenerAfterTextChanged, editTextAttrChanged);
            this.textInputLayout.setHint(itemHint);
            this.textInputLayout.setErrorEnabled(itemErrorMessageJavaLangObjectNull);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editText, itemSecondaryGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        /**
         * The watcher this stub forwards to, set by setValue before the stub is handed to the
         * adapter.
         */
        private android.text.TextWatcher value;
        public ListMultiAutoCompleteBindingImpl.OnTextChangedImpl setValue(android.text.TextWatcher value) {
            this.value = value;
            // Returns null for a null watcher, so the adapter gets no callback rather than a stub
            // with nothing to forward to.
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Passes the arguments unchanged to the item's watcher.
            this.value.onTextChanged(arg0, arg1, arg2, arg3);
        }
    }
    /**
     * Same pattern as OnTextChangedImpl, for the after-change callback.
     */
    public static class AfterTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged{
        private android.text.TextWatcher value;
        public ListMultiAutoCompleteBindingImpl.AfterTextChangedImpl setValue(android.text.TextWatcher value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void afterTextChanged(android.text.Editable arg0) {
            this.value.afterTextChanged(arg0);
        }
    }
    /**
     * Same pattern as OnTextChangedImpl, for the before-change callback.
     */
    public static class BeforeTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged{
        private android.text.TextWatcher value;
        public ListMultiAutoCompleteBindingImpl.BeforeTextChangedImpl setValue(android.text.TextWatcher value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void beforeTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.beforeTextChanged(arg0, arg1, arg2, arg3);
        }
    }
}
