// Replacement for percula's preferenceutils library, which no registry here serves: a LiveData that
// follows one string preference. While observed, it holds the stored value (or the default when
// the key is unset) and updates whenever that key changes; setting its value stores it.
package com.perculacreative.preferenceutils.library

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData

class SharedPreferenceStringLiveData(
    private val sharedPreferences: SharedPreferences,
    private val key: String,
    private val defaultValue: String?
) : MutableLiveData<String>() {

    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) show(read())
    }

    private fun read(): String? = sharedPreferences.getString(key, defaultValue)

    private fun show(value: String?) = super.setValue(value)

    override fun setValue(value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
        show(value)
    }

    override fun onActive() {
        super.onActive()
        show(read())
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        super.onInactive()
    }
}
