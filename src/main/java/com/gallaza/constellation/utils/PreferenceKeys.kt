/*
 * Gathers the string keys for stored settings in one object, so code that writes a setting and
 * code that reads it use the same compile-time constant.
 */
package com.gallaza.constellation.utils

object PreferenceKeys {
    /**
     * The stored string differs from the constant's name; changing it would leave values saved
     * under the old string unread.
     */
    const val ATTACHMENT_URI = "image_uri"
    const val EMAIL = "email"
    const val SSO = "sso"
    const val COOKIE_EXPIRES = "cookie_expires"
    const val TENANT_WIDE_SSO = "sso_wide"
    const val LAST_USED_PERMISSIONS = "last_used_permissions"
    const val FIRST_EDIT = "first_edit"
    /**
     * Stored as "tenant_active", not "sso_active".
     */
    const val SSO_ACTIVE = "tenant_active"
    const val SSO_TENANT_NAME = "tenant_name"
    const val FORCE_DOWNLOAD = "forceDownload_v1.5.3"
    const val SHOW_PCII_MESSAGE = "showPciiMessage"
    const val PCII_USER = "pciiUser"
    const val SSO_ONLY = "sso_only"
    const val LAST_NEUTRON_VERSION = "last_neutron_version"
    const val IS_LOGGED_OUT = "isLoggedOut"
    const val LOGOUT_METHOD = "logout_method"
    const val FILES_MIGRATION = "files_migration"
    const val BIOMETRICS_PROMPT = "biometricsPrompt"
    const val BIOMETRICS_ENABLED = "biometricsEnabled"
    const val SSO_BUTTON_TEXT = "sso_button_text"
}
