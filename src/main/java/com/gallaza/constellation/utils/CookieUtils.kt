/*
 * Clears all WebView cookies, using CookieManager on Android 5.1 and newer and a
 * CookieSyncManager-based fallback on older releases.
 */
package com.gallaza.constellation.utils

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

fun clearCookies(context: Context) {
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
		CookieManager.getInstance().removeAllCookies(null)
		// flush writes the emptied cookie store to persistent storage.
		CookieManager.getInstance().flush()
	} else {
		clearCookiesLegacy(context)
	}
}

@Suppress("deprecation")
private fun clearCookiesLegacy(context: Context) {
	val cookieSyncManager: CookieSyncManager = CookieSyncManager.createInstance(context)
	// Syncing brackets the removals so the cleared state reaches storage.
	cookieSyncManager.startSync()
	val cookieManager: CookieManager = CookieManager.getInstance()
	cookieManager.removeAllCookie()
	cookieManager.removeSessionCookie()
	cookieSyncManager.stopSync()
	cookieSyncManager.sync()
}
