package com.gallaza.constellation.components.recyclerview.models

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.gallaza.constellation.components.recyclerview.interfaces.OnSwipeListener

/**
 * Lets a row be swiped sideways.
 *
 * While [enabled], a swipe either way hands the row to [listener], which takes it away (for
 * example into another section). A swipe to the left or to the right that has its own listener
 * ([onSwipeLeft], [onSwipeRight]) runs that listener instead and the row springs back; while it is
 * being swiped, the uncovered space shows that direction's colour and icon.
 */
class Swipeable(
    val enabled: Boolean,
    val listener: OnSwipeListener?,
    @DrawableRes val leftSwipeIcon: Int? = null,
    @DrawableRes val rightSwipeIcon: Int? = null,
    @ColorRes val leftSwipeColor: Int? = null,
    @ColorRes val rightSwipeColor: Int? = null,
    val onSwipeLeft: OnSwipeListener? = null,
    val onSwipeRight: OnSwipeListener? = null
)
