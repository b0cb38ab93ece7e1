/*
 * A non-selectable preference row whose only job is to toggle a progress bar in its own layout.
 * setLoading stores the flag and asks the preference framework to rebind the row. onBindViewHolder
 * reads the flag into the bar's visibility. The flag must therefore change through setLoading for
 * the view to follow it.
 */
package com.gallaza.constellation.components.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.gallaza.constellation.R;

/**
 * A row of a settings screen that shows a progress bar while the screen is loading and nothing
 * otherwise.
 */
public class LoadingPreference extends Preference {

    private boolean loading = false;

    public LoadingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is expected to hold a ProgressBar with id progress_bar; if it does not,
        // binding still succeeds and nothing is shown.
        setLayoutResource(R.layout.preference_loading);
        setSelectable(false);
    }

    public LoadingPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingPreference(Context context) {
        this(context, null);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        // Skipping an unchanged value avoids a needless rebind of the row.
        if (this.loading != loading) {
            this.loading = loading;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ProgressBar progressBar = (ProgressBar) holder.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            // GONE rather than INVISIBLE, so the bar takes no space when not loading.
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
