/*
 * Provides a multi-value autocomplete field that keeps its own list of added TextWatchers for bulk
 * removal through RemoveTextChangedListener. When no hint is set, it passes the nearest enclosing
 * TextInputLayout's hint to the input method. Adds and single removals update both the list and
 * the superclass.
 */
package com.gallaza.constellation.components.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.gallaza.constellation.components.recyclerview.interfaces.RemoveTextChangedListener;

import java.util.ArrayList;

public class MyMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView implements RemoveTextChangedListener {
    /**
     * Stays null until the first add. The initializer runs only after the superclass constructor
     * finishes, so a watcher added inside that constructor would not be tracked.
     */
    private ArrayList<TextWatcher> listeners = null;

    public MyMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public MyMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (inputConnection != null && outAttrs.hintText == null) {
            // If we don't have a hint and an ancestor is a TextInputLayout, use its hint for the
            // EditorInfo.
            ViewParent parent = getParent();
            // Searches upward from the direct parent. The nearest TextInputLayout wins, and the
            // loop ends without a hint once the parent is null or not a View.
            while (parent instanceof View) {
                if (parent instanceof TextInputLayout) {
                    outAttrs.hintText = ((TextInputLayout) parent).getHint();
                    break;
                } else {
                    parent = parent.getParent();
                }
            }
        }
        return inputConnection;
    }

    @Override
    public void removeAllTextChangedListeners() {
        if (listeners != null) {
            if (listeners.size() > 1) {
                // Iterates from the end so each index removal leaves earlier indices valid, and
                // skips index 0, which keeps the first recorded watcher. Calling the superclass
                // method directly avoids re-entering the removeTextChangedListener override below.
                for(int i = listeners.size() - 1; i > 0; i--) {
                    super.removeTextChangedListener(listeners.get(i));
                    listeners.remove(i);
                }
            }
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (listeners != null) {
            if (listeners.contains(watcher)) {
                // List removal drops only the first matching entry, so a watcher added twice
                // remains listed once after one removal.
                listeners.remove(watcher);
            }
        }
        super.removeTextChangedListener(watcher);
    }
}
