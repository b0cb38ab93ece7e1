/*
 * Builds a square RectF reaching radius on each side of the point.
 */
package com.gallaza.constellation.utils.extensions

import android.graphics.PointF
import android.graphics.RectF

fun PointF.toRectF(radius: Int) = RectF(x-radius, y+radius, x+radius, y-radius)
