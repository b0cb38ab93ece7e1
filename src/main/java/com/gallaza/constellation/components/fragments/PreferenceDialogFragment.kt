/*
 * Shows a preference dialog that passes its close result to a BaseDialogPreference; it is built
 * through newInstance, which stores the preference key as an argument.
 */
package com.gallaza.constellation.components.fragments

import android.os.Bundle
import androidx.preference.PreferenceDialogFragmentCompat
import com.gallaza.constellation.components.preferences.dialogs.BaseDialogPreference

class PreferenceDialogFragment : PreferenceDialogFragmentCompat() {

    /**
     * For any other preference type the safe cast yields null, so closing the dialog does nothing.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
        (preference as? BaseDialogPreference)?.onDialogClosed(positiveResult)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(key: String) = PreferenceDialogFragment().apply {
            val b = Bundle(1)
            // PreferenceDialogFragmentCompat looks up its preference under the "key" argument, so
            // this name must stay.
            b.putString("key", key)
            arguments = b
        }
    }

}
