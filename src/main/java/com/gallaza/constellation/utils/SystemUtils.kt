/*
 * Small device helpers: hiding the soft keyboard, telling tablets apart by their smallest screen
 * width, and reading the app's version name, with an empty string when there is none.
 */
package com.gallaza.constellation.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SystemUtils {

    /**
     * Hides the soft keyboard of the activity's window.
     */
    fun hideKeyboard(activity: Activity?) {
        activity ?: return
        // When nothing has focus, a fresh View of the activity stands in, so that
        // hideSoftInputFromWindow still has a view to take a window token from.
        val view = activity.currentFocus ?: View(activity)
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * True on screens at least 600dp wide in their smallest dimension; false without a context.
     */
    fun isTablet(context: Context?): Boolean =
            (context?.resources?.configuration?.smallestScreenWidthDp ?: 0) >= 600

    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
