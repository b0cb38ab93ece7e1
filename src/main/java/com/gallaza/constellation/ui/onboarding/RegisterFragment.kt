/*
 * The registration form: its button hands the form's values to RegisterFormClickListener. The
 * listener is given this fragment, which offers two helpers: one collects the values under the
 * server's field names, and one checks the email and shows or clears the field's error. Names and
 * email are trimmed, but passwords are kept exactly as typed, spaces included. Both helpers read
 * the views through requireView, so they work only while the fragment's view exists.
 */
package com.gallaza.constellation.ui.onboarding

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.gallaza.constellation.R

/**
 * Registration form opened from the login screen; RegisterFormClickListener sends it.
 */
class RegisterFragment : OnboardingFragment() {

    override val layoutRes: Int = R.layout.fragment_onboarding_register

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is given this fragment so it can call the two public methods below.
        ViewCompat.requireViewById<MaterialButton>(view, R.id.register_button).setOnClickListener(RegisterFormClickListener(this))
    }

    /**
     * The form's values under the names the server's register call takes.
     */
    fun makeRegistrationInfo(): MutableMap<String, Any> = mutableMapOf(
        "first_name" to text(R.id.register_first_name_edit_text).trim(),
        "last_name" to text(R.id.register_last_name_edit_text).trim(),
        "email" to text(R.id.register_email_edit_text).trim(),
        "password" to text(R.id.register_password_edit_text),
        "password_confirm" to text(R.id.register_password_confirm_edit_text)
    )

    /**
     * Shows an error under the email field while it holds no valid address, and clears it
     * otherwise.
     * @return true when the email is invalid.
     */
    fun checkAndUpdateValidEmailErrorMessage(): Boolean {
        val invalid = !Patterns.EMAIL_ADDRESS.matcher(text(R.id.register_email_edit_text).trim()).matches()
        // Each call sets or clears the error, so a corrected email loses its message.
        ViewCompat.requireViewById<TextInputLayout>(requireView(), R.id.register_email_text_input_layout).error =
            if (invalid) getString(R.string.register_email_invalid) else null
        return invalid
    }

    /**
     * requireView throws when the view does not exist, for example after onDestroyView.
     */
    private fun text(id: Int): String = ViewCompat.requireViewById<EditText>(requireView(), id).text.toString()
}
