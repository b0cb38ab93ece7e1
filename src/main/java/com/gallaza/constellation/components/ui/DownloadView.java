/*
 * Shows a progress panel with a title, subtitle, progress bar and two footer texts, inflated from
 * a layout whose children onFinishInflate binds. updateProgressBytes and updateProgressCount both
 * size the bar and write a whole-number percentage to the leading footer. They differ only in the
 * trailing footer, which shows kilobytes for one and plain counts for the other. The shown texts,
 * the indeterminate flag and the progress value are saved to a Bundle and put back on restore.
 */
package com.gallaza.constellation.components.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallaza.constellation.R;

import java.util.Locale;

public final class DownloadView extends LinearLayout {
    private TextView leadingFooterView;
    private ProgressBar progressBar;
    private TextView subtitleView;
    private TextView titleView;
    private TextView trailingFooterView;

    public DownloadView(Context context) {
        super(context);
        initializeLayout(context);
    }

    private void initializeLayout(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_download, this);
    }

    private void updateBytesRatioDisplayText(long processed, long total) {
        // Divides by 1000, not 1024, and formats with one decimal and comma grouping in the
        // English locale: 1536 bytes becomes "1.5" and 1234567 becomes "1,234.6".
        String processedKb = String.format(Locale.ENGLISH, "%1$,.1f", ((double) processed / 1000));
        String totalKb = String.format(Locale.ENGLISH, "%1$,.1f", ((double) total / 1000));

        String bytesFormatString = "%skb / %skb";
        // With processed 1536 and total 2048, the footer reads "1.5kb / 2.0kb".
        trailingFooterView.setText(String.format(Locale.ENGLISH, bytesFormatString, processedKb, totalKb));
    }

    private void updateCountRatioDisplayText(long processed, long total) {
        // For example, 3 and 10 show as "3 / 10".
        trailingFooterView.setText(String.valueOf(processed) + " / " + String.valueOf(total));
    }

    private void updatePercentageDisplayText(long processed, long total) {
        // Multiplying by 100.0 forces double math before the cast truncates toward zero. 1536 of
        // 2048 gives 75.0 and shows "75%", while 2 of 3 gives 66.66 and shows "66%".
        String percentageText = String.valueOf((int) (processed * 100.0 / total)) + "%";
        leadingFooterView.setText(percentageText);
    }

    private void updateProgressBar(long processed, long total) {
        // Both values are narrowed to int, so the bar's max and progress use the caller's own
        // units, bytes or items.
        progressBar.setMax((int) total);
        progressBar.setProgress((int) processed);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.progressTitle);
        subtitleView = findViewById(R.id.progressSubtitle);
        trailingFooterView = findViewById(R.id.progressTrailingFooter);
        leadingFooterView = findViewById(R.id.progressLeadingFooter);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            titleView.setText(bundle.getString(BundleKeys.TITLE));
            subtitleView.setText(bundle.getString(BundleKeys.SUBTITLE));
            trailingFooterView.setText(bundle.getString(BundleKeys.TRAILING_FOOTER));
            leadingFooterView.setText(bundle.getString(BundleKeys.LEADING_FOOTER));
            // Texts come back as the saved strings; a bundle without the flag restores the bar as
            // indeterminate.
            progressBar.setIndeterminate(bundle.getBoolean(BundleKeys.IS_INDETERMINATE, true));
            progressBar.setProgress(bundle.getInt(BundleKeys.PROGRESS));
            // The superclass understands only its own state, so the nested one is unwrapped before
            // the super call.
            state = bundle.getParcelable(BundleKeys.SUPER_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BundleKeys.SUPER_STATE, super.onSaveInstanceState());
        // Texts are saved through toString, so any styling spans in them are not kept.
        bundle.putString(BundleKeys.TITLE, titleView.getText().toString());
        bundle.putString(BundleKeys.SUBTITLE, subtitleView.getText().toString());
        bundle.putString(BundleKeys.LEADING_FOOTER, leadingFooterView.getText().toString());
        bundle.putString(BundleKeys.TRAILING_FOOTER, trailingFooterView.getText().toString());
        bundle.putBoolean(BundleKeys.IS_INDETERMINATE, progressBar.isIndeterminate());
        bundle.putInt(BundleKeys.PROGRESS, progressBar.getProgress());
        return bundle;
    }

    public void setIndeterminate(boolean isIndeterminate) {
        // An indeterminate bar does not display its progress value. The update methods leave this
        // flag alone, so callers switch it off themselves before showing numeric progress.
        progressBar.setIndeterminate(isIndeterminate);
    }

    public void setLeadingFooter(String leadingFooter) {
        leadingFooterView.setText(leadingFooter);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTrailingFooter(String trailingFooter) {
        trailingFooterView.setText(trailingFooter);
    }

    public void updateProgressBytes(long processed, long total) {
        // Each helper writes to a different view, so the order of these three calls does not
        // change the result.
        updateProgressBar(processed, total);
        updatePercentageDisplayText(processed, total);
        updateBytesRatioDisplayText(processed, total);
    }

    public void updateProgressCount(long processed, long total) {
        updateProgressBar(processed, total);
        updatePercentageDisplayText(processed, total);
        updateCountRatioDisplayText(processed, total);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    private static final class BundleKeys {
        static final String IS_INDETERMINATE = "isIndeterminate";
        static final String LEADING_FOOTER = "leadingFooter";
        static final String PROGRESS = "progress";
        static final String SUBTITLE = "subtitle";
        static final String SUPER_STATE = "superState";
        static final String TITLE = "title";
        static final String TRAILING_FOOTER = "trailingFooter";
    }
}
