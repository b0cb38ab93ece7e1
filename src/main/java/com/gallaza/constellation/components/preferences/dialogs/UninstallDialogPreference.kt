/*
 * A dialog preference that gets its database dependency by field injection from the application's
 * component. On a confirmed close it asks that database wrapper to delete the local store, passing
 * the application context.
 */
package com.gallaza.constellation.components.preferences.dialogs

import android.content.Context
import android.util.AttributeSet
import com.gallaza.constellation.services.database.DatabaseWrapper
import com.gallaza.constellation.ui.App
import javax.inject.Inject

/**
 * Asks whether to remove the app's local data; when confirmed, the device's database is deleted
 * (and a new, empty one opened).
 */
class UninstallDialogPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.dialogPreferenceStyle
) : BaseDialogPreference(context, attrs, defStyleAttr) {

    @Inject
    lateinit var database: DatabaseWrapper

    /**
     * Injection runs during construction, before any dialog can be shown or closed.
     */
    init {
        (context.applicationContext as? App)?.appComponent?.inject(this)
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) database.deleteLocalDatabase(context.applicationContext)
    }
}
