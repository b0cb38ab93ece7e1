/*
 * Declares the binding for the list_auto_complete layout. It exposes the layout's autocomplete
 * field and its text input layout, and holds an AutoCompleteRI item that a subclass sets. Static
 * factories either inflate the layout or attach to a view that has already been inflated.
 */
package com.gallaza.constellation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.gallaza.constellation.R;
import com.gallaza.constellation.components.recyclerview.items.AutoCompleteRI;
import com.gallaza.constellation.components.ui.MyAutoCompleteTextView;
import com.gallaza.constellation.components.ui.MyTextInputLayout;

public abstract class ListAutoCompleteBinding extends ViewDataBinding {

    /**
     * Stays null until a subclass stores an item; getItem returns it as is.
     */
    protected AutoCompleteRI mItem;
    public final MyAutoCompleteTextView editText;
    public final MyTextInputLayout textInputLayout;

    protected ListAutoCompleteBinding(Object bindingComponent, View root, int localFieldCount
        , MyAutoCompleteTextView editText
        , MyTextInputLayout textInputLayout
        ) {
        // localFieldCount is the number of observable slots the subclass watches; it is passed on
        // to the base class unchanged.
        super(bindingComponent, root, localFieldCount);
        this.editText = editText;
        this.textInputLayout = textInputLayout;
    }
    /**
     * The overloads without bindingComponent pass the default component from DataBindingUtil.getDefaultComponent(), and all of
     * them inflate the same layout resource.
     */
    @Deprecated
    public static ListAutoCompleteBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
        // The cast holds only when the binding created for list_auto_complete is this type; the
        // view is added to root only when attachToRoot is true.
        return (ListAutoCompleteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.list_auto_complete, root, attachToRoot, bindingComponent);
    }

    public static ListAutoCompleteBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListAutoCompleteBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static ListAutoCompleteBinding inflate(final LayoutInflater inflater, final Object bindingComponent) {
        // A null root with attachToRoot false inflates the view without a parent, so the caller
        // has to add it to a hierarchy.
        return (ListAutoCompleteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.list_auto_complete, null, false, bindingComponent);
    }
    @Deprecated
    public static ListAutoCompleteBinding bind(final View view, final Object bindingComponent) {
        // Binds to a view that already holds the list_auto_complete hierarchy instead of inflating
        // a new one.
        return (ListAutoCompleteBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.list_auto_complete);
    }

    public static ListAutoCompleteBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Implemented by a concrete subclass; getItem returns whatever that subclass has stored in
     * mItem.
     */
    public abstract void setItem(AutoCompleteRI item);
    public AutoCompleteRI getItem() {
        return mItem;
    }
}
