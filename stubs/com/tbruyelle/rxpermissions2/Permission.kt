// Replacement for the RxPermissions library (tbruyelle), which no registry here serves: the answer
// for one runtime permission.
package com.tbruyelle.rxpermissions2

data class Permission(
    val name: String,
    val granted: Boolean,
    /** True when the user denied it before without "don't ask again", so a reason may be shown. */
    val shouldShowRequestPermissionRationale: Boolean = false
)
