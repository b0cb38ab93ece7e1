/*
 * Update action that only logs, at debug level, that an available update is disallowed.
 */
package com.gallaza.constellation.ui

import androidx.appcompat.app.AppCompatActivity
import timber.log.Timber

class NotAllowedUpdateAction : (AppCompatActivity) -> Unit {
    override operator fun invoke(activity: AppCompatActivity) {
        Timber.d("Not updating. An update is available but not allowed.")
    }
}
