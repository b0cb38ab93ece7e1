package com.gallaza.constellation.components.preferences.dialogs

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference

/**
 * A preference that asks something in a dialog (shown by the settings screen through
 * [com.gallaza.constellation.components.fragments.PreferenceDialogFragment]) and is told how it
 * was closed.
 */
abstract class BaseDialogPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.preference.R.attr.dialogPreferenceStyle
) : DialogPreference(context, attrs, defStyleAttr) {

    /** Called when the dialog closes; [positiveResult] is whether it was confirmed. */
    open fun onDialogClosed(positiveResult: Boolean) {}
}
