/*
 * Wraps the string stored under "default_configuration" in the app's default shared preferences as
 * live data, so observers can follow that value.
 */
package com.gallaza.constellation.ui.apps.fieldreports.viewmodels

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.perculacreative.preferenceutils.library.SharedPreferenceStringLiveData

class DefaultTemplateFactory(
	private val application: Application
) : () -> SharedPreferenceStringLiveData {
	
	override fun invoke(): SharedPreferenceStringLiveData {
		
		// Each call fetches the default preferences for the application context, so every live
		// data it returns reads the same store.
		val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
		return SharedPreferenceStringLiveData(sharedPreferences, "default_configuration", "")
	}
}
