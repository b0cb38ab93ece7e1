/*
 * Records every watcher passed to addTextChangedListener, in order, and forgets it again in
 * removeTextChangedListener, so removeAllTextChangedListeners can strip all but the first one
 * added.
 */
package com.gallaza.constellation.components.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.gallaza.constellation.components.recyclerview.interfaces.RemoveTextChangedListener;

import java.util.ArrayList;

/**
 * The text field of the list's edit rows. It keeps track of the text watchers added to it, so
 * all but the first (the one its layout's data binding adds) can be dropped again.
 */
public class MyTextInputEditText extends TextInputEditText implements RemoveTextChangedListener {
    /**
     * Null until the first watcher arrives; with none, removeAllTextChangedListeners does nothing.
     */
    private ArrayList<TextWatcher> listeners = null;

    public MyTextInputEditText(Context context) {
        super(context);
    }

    public MyTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeAllTextChangedListeners() {
        if (listeners != null) {
            // Walks down from the end and stops before index 0, so with three watchers 2 and 1 go
            // and the first stays. Going backwards keeps the remaining indexes valid.
            for (int i = listeners.size() - 1; i > 0; i--) {
                super.removeTextChangedListener(listeners.get(i));
                listeners.remove(i);
            }
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (listeners != null) {
            listeners.remove(watcher);
        }
        // The view is asked to remove the watcher even when it was never recorded.
        super.removeTextChangedListener(watcher);
    }
}
