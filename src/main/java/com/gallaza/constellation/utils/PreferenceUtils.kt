/*
 * Reads and writes the app's stored settings through the default SharedPreferences of whatever
 * Context is passed in, with one getter and usually one matching setter per setting. Each getter
 * names a default that is returned when the key has never been written, and each setter writes
 * with apply(), which updates the in-memory values at once and saves to disk in the background. A
 * getter and its setter must use the same key, either a string literal or a string resource, and
 * renaming only one side leaves earlier values unread. The object holds no fields, so all state
 * lives in SharedPreferences.
 */
package com.gallaza.constellation.utils

import android.content.Context

import androidx.preference.PreferenceManager

import com.gallaza.constellation.R

import okhttp3.logging.HttpLoggingInterceptor

/**
 * The app's preferences, read and written through the default SharedPreferences.
 */
object PreferenceUtils {

/**
 * The order is stored as one comma-separated string and split back into a list by
 * fromCommaSeparatedString, and the ?. chain with the ?: fallback turns a null result into an
 * empty list. setAppOrder writes with toCommaSeparatedString, so the two conversions must stay
 * inverses for the order to survive a round trip.
 */
fun getAppOrder(context: Context): List<String> =
    PreferenceManager.getDefaultSharedPreferences(context).getString(
        context.getString(R.string.settings_app_order_key),
        ""
    )?.fromCommaSeparatedString() ?: listOf()

fun getBiometricsEnabled(context: Context?): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("biometricsEnabled", false)

/**
 * The key is "biometricsPrompt", not the method name, and setBiometricsPrompted writes the same
 * literal, so a rename must change both.
 */
fun getBiometricsPrompted(context: Context?): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("biometricsPrompt", false)

/**
 * The expiry is kept as a String, not a number, and an unset value reads as "0".
 */
fun getCookieExpiredTime(context: Context): String? =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString("cookie_expires", "0")

@JvmStatic
fun getCurrentUser(context: Context): String =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString("email", "") ?: ""

/**
 * Returns "none" both when the key was never written and after resetDefaultApp removes it.
 */
fun getDefaultAppPreference(context: Context): String =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString(context.getString(R.string.settings_default_app_key), "none") ?: "none"

fun getDevHostName(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(context.getString(R.string.settings_developer_host_name_key), false)

fun getDownloadHazmatItems(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(context.getString(R.string.settings_hazmat_item_download_key), false)

fun getFilesMigration(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("files_migration", false)

/**
 * Defaults to true, so a user for whom setFirstEdit(false) has never run reads as on a first edit.
 */
fun getFirstEdit(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("first_edit", true)

/**
 * Defaults to true, so every read asks for a forced download until setForceDownload(false) is
 * stored under this exact key. The key carries a version suffix, and switching to a different
 * literal would start again from the true default.
 */
fun getForceDownload(context: Context?): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("forceDownload_v1.5.3", true)

fun getIsDeveloper(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(context.getString(R.string.settings_is_developer_key), false)

/**
 * Unlike the other string getters, this one defaults to null, so a version that was never saved
 * can be told apart from an empty one.
 */
fun getLastNeutronVersion(context: Context): String? =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString("last_neutron_version", null)

/**
 * The SharedPreferences contract forbids editing the returned set in place, even though it is
 * typed MutableSet here. Copy it before changing it, and store the copy through
 * setLastUsedPermission.
 */
fun getLastUsedPermission(context: Context): MutableSet<String>? =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getStringSet("last_used_permissions", mutableSetOf())

fun getLocationTracking(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(context.getString(R.string.team_members_send_location_key), false)

/**
 * With nothing saved this yields "HEADERS", the name of an OkHttp logging level as text, so a
 * caller turning it back into HttpLoggingInterceptor.Level must match the enum names exactly. This
 * object has no matching setter.
 */
fun getLoggingLevel(context: Context): String? =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString(
            context.getString(R.string.settings_developer_logging_level_key),
            HttpLoggingInterceptor.Level.HEADERS.name
        )

@JvmStatic
fun getLogoutMethod(context: Context): String =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString("logout_method", "") ?: ""

fun getPciiUser(context: Context?): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("pciiUser", false)

@JvmStatic
fun getSSOUser(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("sso", false)

fun getShowPciiMessage(context: Context?): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("showPciiMessage", false)

/**
 * The default comes from a boolean resource, so it can differ by resource configuration until
 * setSmallPhotos stores an explicit value.
 */
@JvmStatic
fun getSmallPhotos(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean(
            context.getString(R.string.settings_small_photos_key),
            context.resources.getBoolean(R.bool.smallPhotosDefault)
        )

fun getWorkspaceActive(context: Context?): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("tenant_active", false)

fun getWorkspaceButtonText(context: Context?): String? =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString("sso_button_text", "")

fun getWorkspaceSSOOnly(context: Context?): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("sso_only", false)

fun getWorkspaceTenantName(context: Context?): String? =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString("tenant_name", "")

/**
 * Unlike the other workspace settings, the key is a string resource, looked up only when context
 * is non-null. setWorkspaceURL builds its key the same way.
 */
fun getWorkspaceURL(context: Context?): String? =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString(context?.getString(R.string.workspace_url), "")

fun getWorkspaceWideSSO(context: Context?): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("sso_wide", false)

/**
 * Defaults to true, so a fresh install with no stored flag reads as logged out until
 * setIsLoggedOut(context, false) runs.
 */
fun isLoggedOut(context: Context): Boolean =
    PreferenceManager.getDefaultSharedPreferences(context)
        .getBoolean("isLoggedOut", true)

fun resetAppOrder(context: Context) {
    // Removing the key, rather than writing an empty list, makes getAppOrder fall back to its ""
    // default.
    PreferenceManager.getDefaultSharedPreferences(context).edit().remove(context.getString(R.string.settings_app_order_key)).apply()
}

fun resetDefaultApp(context: Context) {
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .remove(context.getString(R.string.settings_default_app_key))
        .apply()
}

fun setAppOrder(context: Context, value: List<String>) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(
        context.getString(R.string.settings_app_order_key), value.toCommaSeparatedString()
    ).apply()
}

/**
 * apply() returns before the write reaches disk, but a later getBiometricsEnabled in the same
 * process still sees the new value, because the in-memory map is updated first.
 */
fun setBiometricsEnabled(context: Context?, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("biometricsEnabled", value).apply()
}

fun setBiometricsPrompted(context: Context?, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("biometricsPrompt", value).apply()
}

fun setCookieExpiredTime(context: Context, value: String) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cookie_expires", value).apply()
}

fun setCurrentUser(context: Context, value: String) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("email", value).apply()
}

fun setDefaultApp(context: Context, value: String) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(context.getString(R.string.settings_default_app_key), value)
        .apply()
}

fun setDevHostName(context: Context, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean(context.getString(R.string.settings_developer_host_name_key), value).apply()
}

fun setDownloadHazmatItems(context: Context, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean(context.getString(R.string.settings_hazmat_item_download_key), value).apply()
}

fun setFilesMigration(context: Context, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean("files_migration", value)
        .apply()
}

fun setFirstEdit(context: Context, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_edit", value).apply()
}

fun setForceDownload(context: Context?, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("forceDownload_v1.5.3", value).apply()
}

fun setIsDeveloper(context: Context, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .putBoolean(context.getString(R.string.settings_is_developer_key), value)
        .apply()
}

@JvmStatic
fun setIsLoggedOut(context: Context, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isLoggedOut", value).apply()
}

fun setLastNeutronVersion(context: Context, value: String) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_neutron_version", value).apply()
}

/**
 * Store a fresh set built from the old one. Under the SharedPreferences contract, the instance
 * read back must not be edited in place.
 */
fun setLastUsedPermission(context: Context, value: Set<String>) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("last_used_permissions", value).apply()
}

fun setLocationTracking(context: Context, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.team_members_send_location_key), value).apply()
}

fun setLogoutMethod(context: Context, value: String) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("logout_method", value).apply()
}

@JvmStatic
fun setPciiUser(context: Context?, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pciiUser", value).apply()
}

@JvmStatic
fun setSSOUser(context: Context, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sso", value).apply()
}

fun setShowPciiMessage(context: Context?, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showPciiMessage", value).apply()
}

fun setSmallPhotos(context: Context, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean(context.getString(R.string.settings_small_photos_key), value).apply()
}

fun setWorkspaceActive(context: Context?, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("tenant_active", value).apply()
}

fun setWorkspaceButtonText(context: Context?, value: String) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sso_button_text", value).apply()
}

fun setWorkspaceSSOOnly(context: Context?, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sso_only", value).apply()
}

fun setWorkspaceTenantName(context: Context?, value: String) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tenant_name", value).apply()
}

/**
 * With a null context the key expression is null too, since it relies on the ?. call.
 * getWorkspaceURL reads with the same resource-based key.
 */
fun setWorkspaceURL(context: Context?, value: String) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context?.getString(R.string.workspace_url), value).apply()
}

fun setWorkspaceWideSSO(context: Context?, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sso_wide", value).apply()
}
}
