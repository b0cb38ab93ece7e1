/*
 * Process-wide and in memory only; both fields stay null until login fills them.
 */
package com.gallaza.constellation.ui.other.biometrics

/**
 * The credentials typed at login, held while the biometric prompt unlocks the key that encrypts
 * them.
 */
object BiometricUser {
    var username: String? = null
    var password: String? = null
}
