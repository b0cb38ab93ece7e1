/*
 * Gives view models access to app resources through the application context, so they can read
 * plain strings, formatted strings and string arrays without holding an Activity.
 */
package com.gallaza.constellation.components.viewmodels

import android.app.Application
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    fun getString(@StringRes resId: Int): String = getApplication<Application>()
        .applicationContext.getString(resId)

    fun getStringList(@ArrayRes resId: Int): Array<String> = getApplication<Application>()
        .applicationContext.resources.getStringArray(resId)

    /**
     * The format arguments are spread into the resource's format specifiers in order.
     */
    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String = getApplication<Application>()
        .applicationContext.resources.getString(resId, *formatArgs)
}
