/*
 * Builds LinearLayout child params where a non-null weight forces width 0, so the weight splits
 * spare space; height always wraps content.
 */
package com.gallaza.constellation.components.recyclerview.models

import android.view.Gravity
import android.widget.LinearLayout

/**
 * Example: weight 2 gives width 0 and weight 2f, while weight null gives WRAP_CONTENT width and
 * weight 0f.
 */
class MultiLayoutParams(
    _weight: Int? = 1,
    _gravity: Int? = Gravity.CENTER_VERTICAL,
    _marginStart: Int? = null,
    _marginEnd: Int? = null,
    _topMargin: Int? = null,
    _bottomMargin: Int? = null
) : LinearLayout.LayoutParams(
    if (_weight != null) 0 else LinearLayout.LayoutParams.WRAP_CONTENT,
    LinearLayout.LayoutParams.WRAP_CONTENT,
    _weight?.toFloat() ?: 0f
) {

    /**
     * Null arguments keep the inherited defaults.
     */
    init {
        _gravity?.let {
            this.gravity = it
        }
        _marginStart?.let {
            this.marginStart = it
        }
        _marginEnd?.let {
            this.marginEnd = it
        }
        _topMargin?.let {
            this.topMargin = _topMargin
        }
        _bottomMargin?.let  {
            this.bottomMargin = it
        }
    }
}
