/*
 * Provides an image view that is measured as a square, with its height taken from the width
 * constraint.
 */
package com.gallaza.constellation.components.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height spec is discarded: an exact width of 300px measures as 300 by 300, whatever
     * height the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the width spec for both dimensions to keep the view square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
