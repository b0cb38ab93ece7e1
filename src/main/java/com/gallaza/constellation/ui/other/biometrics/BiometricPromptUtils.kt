/*
 * Wires the login screen's biometric prompt: its callback forwards only a success to the caller's
 * lambda, and the prompt info supplies the title and a cancel button. Both are built from the same
 * activity.
 */
package com.gallaza.constellation.ui.other.biometrics

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.gallaza.constellation.R
import timber.log.Timber

/**
 * Builds the biometric prompt of the login screen.
 */
object BiometricPromptUtils {

    /**
     * The prompt calls processSuccess on the main thread once the user has authenticated; errors
     * and failed attempts are only logged.
     */
    fun createBiometricPrompt(
        activity: FragmentActivity,
        processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit
    ): BiometricPrompt {
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Timber.d("Biometric authentication error $errorCode: $errString")
            }

            // Called for a biometric that was read but not recognised; the prompt stays open for
            // another try, so nothing reaches the caller.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Timber.d("Biometric authentication failed")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                processSuccess(result)
            }
        }
        // The main executor runs the callbacks on the UI thread, so processSuccess may touch views
        // directly.
        return BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
    }

    /**
     * Without negative button text the builder's build throws, since device credentials aren't
     * allowed; setConfirmationRequired(false) skips the extra confirm tap after a passive
     * biometric such as face.
     */
    fun createPromptInfo(activity: FragmentActivity): BiometricPrompt.PromptInfo =
        BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometrics_title))
            .setNegativeButtonText(activity.getString(R.string.action_cancel))
            .setConfirmationRequired(false)
            .build()
}
