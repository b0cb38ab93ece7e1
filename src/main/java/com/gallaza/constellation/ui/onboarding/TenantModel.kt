package com.gallaza.constellation.ui.onboarding

/**
 * A workspace's name and single sign-on settings, as the server's tenant call returns them.
 */
class TenantModel(
    var tenant: String? = null,
    var sso_active: Boolean = false,
    var tenant_wide_sso: Boolean = false,
    var sso_only: Boolean = false,
    var sso_button_text: String? = null
)
