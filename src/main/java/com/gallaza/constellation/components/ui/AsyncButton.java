/*
 * Shows a button that can swap its label for a spinning progress bar while work runs. It inflates
 * a layout into this RelativeLayout and binds the Button and ProgressBar in onFinishInflate.
 * setSpinner saves the current label in title before blanking it and restores it when the spinner
 * hides. Instance state stores that title and whether the spinner shows, so a restore rebuilds the
 * same display.
 */
package com.gallaza.constellation.components.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gallaza.constellation.R;

public final class AsyncButton extends RelativeLayout {
    private Button button;
    private ProgressBar progressBar;
    private String title;

    public AsyncButton(Context context) {
        super(context);
        initializeLayout(context);
        // The inflater does not call onFinishInflate for a view built in code, so it is called
        // here to bind button and progressBar before other methods use them.
        onFinishInflate();
    }

    private void initializeLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.button_asynchronous, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        button = findViewById(R.id.asyncButton);
        progressBar = findViewById(R.id.asyncButtonSpinner);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            title = bundle.getString(BundleKeys.BUTTON_TITLE);
            boolean isShowingProgress = bundle.getBoolean(BundleKeys.IS_SHOWING_PROGRESS);
            button.setText(isShowingProgress ? "" : title);
            progressBar.setVisibility(isShowingProgress ? View.VISIBLE : View.GONE);
            // The superclass expects only its own saved state, so the state nested in the bundle
            // is unwrapped before the super call.
            state = bundle.getParcelable(BundleKeys.SUPER_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BundleKeys.SUPER_STATE, super.onSaveInstanceState());
        bundle.putString(BundleKeys.BUTTON_TITLE, title);
        bundle.putBoolean(BundleKeys.IS_SHOWING_PROGRESS, progressBar.getVisibility() == View.VISIBLE);
        return bundle;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // The inner Button takes taps within its own bounds, so the listener goes on both it and
        // this layout.
        button.setOnClickListener(listener);
    }

    public void setSpinner(boolean isShowSpinner) {
        // Capturing only while the spinner is hidden keeps a second setSpinner(true) from saving
        // the blank text. With label "Save", the calls true, true, false end back on "Save".
        if (isShowSpinner && progressBar.getVisibility() != View.VISIBLE) {
            title = button.getText().toString();
        }
        progressBar.setVisibility(isShowSpinner ? View.VISIBLE : View.GONE);
        button.setText(isShowSpinner ? "" : title);
    }

    public void setTitle(String title) {
        // Only the stored label changes; the button shows it on the next setSpinner(false) or
        // state restore.
        this.title = title;
    }

    public AsyncButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public AsyncButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    private static final class BundleKeys {
        static final String BUTTON_TITLE = "buttonTitle";
        static final String IS_SHOWING_PROGRESS = "isShowingProgress";
        static final String SUPER_STATE = "superState";
    }
}
