/*
 * Binds an EditTextRI to a text input field inside a text input layout and keeps the text in sync
 * both ways with the item's secondary LiveData. Setting the item, a change to that LiveData, or
 * invalidateAll each set a bit in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits and decides what to push. Item-level bits drive the input type, length limit,
 * max lines, text watcher, hint, counter and error state, while any bit refreshes the text. User
 * edits flow back through the inverse listener into item.secondary.
 */
package com.gallaza.constellation.databinding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallaza.constellation.components.models.ui.TextViewProperties;
import com.gallaza.constellation.components.recyclerview.items.EditTextRI;
import com.gallaza.constellation.components.ui.MyTextInputEditText;
import com.gallaza.constellation.components.ui.MyTextInputLayout;

public class ListEditTextBindingImpl extends ListEditTextBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  private final FrameLayout mboundView0;
  // listeners
  private ListEditTextBindingImpl.OnTextChangedImpl mItemListenerOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged;
  private ListEditTextBindingImpl.BeforeTextChangedImpl mItemListenerBeforeTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterBeforeTextChanged;
  private ListEditTextBindingImpl.AfterTextChangedImpl mItemListenerAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged;
  // Inverse Binding Event Handlers
  private InverseBindingListener editTextandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of item.secondary
      String itemSecondary = TextViewBindingAdapter.getTextString(editText);
      // item
      EditTextRI item = mItem;
      // item.getSecondary()
      MutableLiveData<String> itemSecondary1 = null;
      // item != null
      boolean itemJavaLangObjectNull = false;
      // item.getSecondary() != null
      boolean itemSecondaryJavaLangObjectNull = false;


      // This is the inverse half of the two-way text binding: it copies the edit text's current
      // text into item.secondary, and does nothing when either the item or its LiveData is null.
      itemJavaLangObjectNull = (item) != (null);
      if (itemJavaLangObjectNull) {


        itemSecondary1 = item.getSecondary();

        itemSecondaryJavaLangObjectNull = (itemSecondary1) != (null);
        if (itemSecondaryJavaLangObjectNull) {




          // Setting the value notifies the observers of item.secondary. These can include this
          // binding's slot 0 registration, which marks bit 0x1 and schedules a text refresh.
          itemSecondary1.setValue(((String) (itemSecondary)));
        }
      }
    }
  };

  // dirty flags: 0x1 item.secondary, 0x2 item, 0x4 full rebind
  private long mDirtyFlags = -1L;

  /**
   * Maps three views from the layout: index 0 is the root FrameLayout, 1 the text input layout and
   * 2 the edit text. No included layouts or id-only views are declared.
   */
  public ListEditTextBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ListEditTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field: slot 0 holds the LiveData that executeBindings registers for
    // item.secondary.
    super(bindingComponent, root, 1
        , (MyTextInputEditText) bindings[2]
        , (MyTextInputLayout) bindings[1]
    );
    this.editText.setTag(null);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.textInputLayout.setTag(null);
    setRootTag(root);
    // Schedules the first full bind, so the views show a null item's defaults (zero and null)
    // until an item is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning instead of OR-ing is enough, because 0x4 alone makes every branch of
      // executeBindings run: 0x4 & 0x7 and 0x4 & 0x6 are both nonzero.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Only this binding's own bits are checked, because it has no nested bindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // variable id 1: item
    if (1 == variableId) {
      setItem((EditTextRI) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(EditTextRI Item) {
    // The field is written before the bit is set, so the rebind that follows reads the new item.
    this.mItem = Item;
    synchronized(this) {
      // Bit 0x2 makes the next pass re-read every item property and re-register the secondary
      // LiveData.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the item.secondary registration; any other id is not registered here
        // and returns false.
        return onChangeItemSecondary((MutableLiveData<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeItemSecondary(MutableLiveData<String> ItemSecondary, int fieldId) {
    // Field id 0 is a change of the LiveData's value. Returning true tells the base class that
    // this binding needs a rebind.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are taken and cleared under the lock. A change that arrives while the views are
    // being updated then sets fresh bits for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    EditTextRI item = mItem;
    int itemInputType = 0;
    int itemMaxLength = 0;
    int itemSecondaryMaxLinesSafeUnbox = 0;
    boolean itemErrorMessageNotNull = false;
    boolean itemMaxLengthLimited = false;
    ListEditTextBindingImpl.BeforeTextChangedImpl beforeTextChanged = null;
    ListEditTextBindingImpl.OnTextChangedImpl onTextChanged = null;
    ListEditTextBindingImpl.AfterTextChangedImpl afterTextChanged = null;
    String itemPrimaryPropertiesText = null;
    String itemSecondaryValue = null;

    // 0x7 is the union of all three bits: item.secondary (0x1), item (0x2) and full rebind (0x4).
    if ((dirtyFlags & (0x7L)) != 0) {

      // Item properties are re-read only for 0x2 or 0x4, so a pass caused by 0x1 alone skips this
      // block.
      if ((dirtyFlags & 0x6L) != 0) {
        Integer itemSecondaryMaxLines = null;
        TextWatcher itemListener = null;
        String itemErrorMessage = null;
        TextViewProperties itemPrimaryProperties = null;

        if (item != null) {
          // read item.secondaryMaxLines
          itemSecondaryMaxLines = item.getSecondaryMaxLines();
          // read item.inputType
          itemInputType = item.getInputType();
          // read item.getListener()
          itemListener = item.getListener();
          // read item.maxLength
          itemMaxLength = item.getMaxLength();
          // read item.getErrorMessage()
          itemErrorMessage = item.getErrorMessage();
          // read item.getPrimaryProperties()
          itemPrimaryProperties = item.getPrimaryProperties();
        }

        // A null secondaryMaxLines unboxes to 0.
        itemSecondaryMaxLinesSafeUnbox = ViewDataBinding.safeUnbox(itemSecondaryMaxLines);
        // the counter is only shown for a real length limit
        itemMaxLengthLimited = (itemMaxLength) < (Integer.MAX_VALUE);
        // This flag only toggles setErrorEnabled; the message text itself is not pushed to the
        // layout here.
        itemErrorMessageNotNull = (itemErrorMessage) != (null);

        if (itemMaxLengthLimited) {
          dirtyFlags |= 0x10L;
        }
        else {
          dirtyFlags |= 0x8L;
        }

        // The three stubs are created once and reused, each pointed at the item's current
        // TextWatcher. With a null listener all three stay null, and no item callbacks are
        // installed.
        if (itemListener != null) {
          if (mItemListenerBeforeTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterBeforeTextChanged == null) {
            mItemListenerBeforeTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterBeforeTextChanged = new BeforeTextChangedImpl();
          }
          beforeTextChanged = mItemListenerBeforeTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterBeforeTextChanged.setValue(itemListener);
          if (mItemListenerOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged == null) {
            mItemListenerOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged = new OnTextChangedImpl();
          }
          onTextChanged = mItemListenerOnTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterOnTextChanged.setValue(itemListener);
          if (mItemListenerAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged == null) {
            mItemListenerAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged = new AfterTextChangedImpl();
          }
          afterTextChanged = mItemListenerAfterTextChangedAndroidxDatabindingAdaptersTextViewBindingAdapterAfterTextChanged.setValue(itemListener);
        }

        // read item.getPrimaryProperties() != null ? item.getPrimaryProperties().getText(getRoot().getContext()) : null
        if (itemPrimaryProperties != null) {
          // The hint is resolved with the root view's context; a null primaryProperties leaves the
          // hint null.
          itemPrimaryPropertiesText = itemPrimaryProperties.getText(getRoot().getContext());
        }
      }

      // read item.secondary
      LiveData<String> itemSecondary = null;
      if (item != null) {
        itemSecondary = item.getSecondary();
      }
      // Slot 0 is re-registered on each pass through this block, so switching items moves the
      // observation to the new item's LiveData. A null LiveData leaves the slot without a source.
      updateLiveDataRegistration(0, itemSecondary);
      if (itemSecondary != null) {
        itemSecondaryValue = itemSecondary.getValue();
      }
    }
    // batch finished
    if ((dirtyFlags & 0x6L) != 0) {

      // The input type is applied only when the SDK level reported by the binding is at least 3.
      if (getBuildSdkInt() >= 3) {
        this.editText.setInputType(itemInputType);
      }
      TextViewBindingAdapter.setMaxLength(this.editText, itemMaxLength);
      this.editText.setMaxLines(itemSecondaryMaxLinesSafeUnbox);
      // Passing the inverse listener along with the item's callbacks is what writes user edits
      // back to item.secondary.
      TextViewBindingAdapter.setTextWatcher(this.editText, beforeTextChanged, onTextChanged
          , afterTextChanged, editTextandroidTextAttrChanged);
      // Example: a maxLength of 40 enables a counter with a limit of 40. A maxLength of
      // Integer.MAX_VALUE disables the counter but is still passed as the counter's max length.
      this.textInputLayout.setCounterEnabled(itemMaxLengthLimited);
      this.textInputLayout.setCounterMaxLength(itemMaxLength);
      this.textInputLayout.setHint(itemPrimaryPropertiesText);
      this.textInputLayout.setErrorEnabled(itemErrorMessageNotNull);
    }
    // Example: a change to item.secondary alone sets 0x1. Since 0x1 & 0x6 is 0, only this text
    // update runs and the other views keep their values.
    if ((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.editText, itemSecondaryValue);
    }
  }
  // Listener Stub Implementations
  public static class OnTextChangedImpl implements TextViewBindingAdapter.OnTextChanged{
    private android.text.TextWatcher value;
    /**
     * Returning null for a null watcher means the adapter receives no stub at all, so
     * onTextChanged below only runs when value is non-null.
     */
    public ListEditTextBindingImpl.OnTextChangedImpl setValue(android.text.TextWatcher value)       {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void onTextChanged(java.lang.CharSequence s, int start, int before, int count) {
      // Forwards the callback unchanged to the item's watcher.
      this.value.onTextChanged(s, start, before, count);
    }
  }
  public static class BeforeTextChangedImpl implements TextViewBindingAdapter.BeforeTextChanged{
    private android.text.TextWatcher value;
    /**
     * Same pattern as OnTextChangedImpl: a null watcher yields no stub.
     */
    public ListEditTextBindingImpl.BeforeTextChangedImpl setValue(android.text.TextWatcher value)       {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void beforeTextChanged(java.lang.CharSequence s, int start, int count, int after) {
      this.value.beforeTextChanged(s, start, count, after);
    }
  }
  public static class AfterTextChangedImpl implements TextViewBindingAdapter.AfterTextChanged{
    private android.text.TextWatcher value;
    /**
     * Same pattern again, for the after-change callback.
     */
    public ListEditTextBindingImpl.AfterTextChangedImpl setValue(android.text.TextWatcher value)       {
      this.value = value;
      return this.value == null ? null : this;
    }
    @Override
    public void afterTextChanged(android.text.Editable s) {
      this.value.afterTextChanged(s);
    }
  }
}
