/*
 * Runs the login screen of onboarding. It reads the workspace's SSO settings from preferences,
 * sets up the form, and starts one of three logins: password, biometric or SSO. A password login
 * sends email and password through a loader with id LOGIN_LOADER_ID, and loginCallback passes the
 * result to handleLoginResponse. A biometric login first decrypts a stored password through a
 * cipher bound to a BiometricPrompt, then takes the same loader path. After a successful password
 * login the user may be offered to encrypt and store the password. An SSO login opens SSOActivity
 * with a built URL and, on RESULT_OK, starts a normal login. Views are looked up through view!!
 * each time, so most methods must run while the fragment has a view.
 */
package com.gallaza.constellation.ui.onboarding

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.transition.TransitionManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.gallaza.constellation.R
import com.gallaza.constellation.components.ui.TintIcon
import com.gallaza.constellation.services.data.exceptions.DataMediatorException
import com.gallaza.constellation.services.data.interfaces.DataMediatorResponse
import com.gallaza.constellation.services.network.NetworkService
import com.gallaza.constellation.ui.apps.assets.metamodels.HazmatMetaModel
import com.gallaza.constellation.ui.other.biometrics.BiometricPromptUtils
import com.gallaza.constellation.ui.other.biometrics.BiometricUser
import com.gallaza.constellation.ui.other.biometrics.CryptographyManager
import com.gallaza.constellation.ui.other.biometrics.cryptographyManager
import com.gallaza.constellation.ui.settings.DeveloperSettingsPreferenceFragment
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.PreferenceUtils.getBiometricsEnabled
import com.gallaza.constellation.utils.PreferenceUtils.getBiometricsPrompted
import com.gallaza.constellation.utils.PreferenceUtils.getCurrentUser
import com.gallaza.constellation.utils.PreferenceUtils.getDownloadHazmatItems
import com.gallaza.constellation.utils.PreferenceUtils.getForceDownload
import com.gallaza.constellation.utils.PreferenceUtils.getIsDeveloper
import com.gallaza.constellation.utils.PreferenceUtils.getSSOUser
import com.gallaza.constellation.utils.PreferenceUtils.setBiometricsEnabled
import com.gallaza.constellation.utils.PreferenceUtils.setBiometricsPrompted
import com.gallaza.constellation.utils.PreferenceUtils.setShowPciiMessage
import com.gallaza.constellation.utils.SystemUtils
import timber.log.Timber

/**
 * The layout comes from the overridden layoutRes, and the view is set up in onViewCreated.
 */
class LoginFragment : OnboardingFragment() {

    /**
     * Set from the WORKSPACE_CHANGED argument in onViewCreated. When true, biometricButtonConfig
     * hides the biometrics button.
     */
    private var workspaceChanged = false
    /**
     * Set to true by the preference listener when key "email" changes, and recomputed in
     * handleLoginResponse. When true, the biometrics offer is shown after login.
     */
    private var userChanged = false
    /**
     * Controls whether the SSO switch and its label are visible.
     */
    private var ssoActive = false
    /**
     * Recomputed on each SSO button click. It decides whether the SSO path carries an email or a
     * tenant query parameter.
     */
    private var ssoViaEmail = false
    /**
     * When true the email field is hidden, which forces ssoViaEmail to false, so the tenant form
     * of the SSO path is used.
     */
    private var tenantWideSso = false
    /**
     * Prefix for the SSO passthrough path. An empty value makes onResume open WorkspaceFragment.
     */
    private var workspaceURL = ""
    private var ssoTenantName = ""
    private var ssoButtonText = "SSO Login"
    /**
     * When true, configureLoginForm checks and locks the SSO switch and hides the register, login
     * and biometrics buttons. configureSSOView is also first called in SSO mode.
     */
    private var ssoOnly = false

    /**
     * Assigned only in showBiometricPromptForDecryption; the encryption prompt uses a local
     * variable instead.
     */
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var secretKeyName: String
    /**
     * Builds the ciphers, encrypts and decrypts the password, and reads and writes the stored
     * ciphertext.
     */
    private val cryptographyManager: CryptographyManager = cryptographyManager()
    /**
     * Filled by decryptServerTokenFromStorage just before startLogin(true).
     * makeAuthenticationBundle(true) reads it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var biometricPassword: String

    /**
     * Looked up on every access; it is null while the fragment has no view.
     */
    private val developerSettings: TextView? get() = view?.findViewById<TextView>(R.id.developer_settings)

    override val layoutRes: Int = R.layout.fragment_onboarding_login

    /**
     * onCreateLoader needs a bundle, because the !! throws if the bundle is null or
     * makeLoginLoader returns null. A null response is ignored. After a result is handled, the
     * loader is destroyed, so a later call with the same id builds a new loader instead of
     * delivering this result again.
     */
    private val loginCallback = object : LoaderManager.LoaderCallbacks<DataMediatorResponse<Void>> {
        override fun onCreateLoader(id: Int, bundle: Bundle?) = bundle?.let { makeLoginLoader(it) }!!
        override fun onLoaderReset(loader: Loader<DataMediatorResponse<Void>>) { loader.cancelLoad() }
        override fun onLoadFinished(loader: Loader<DataMediatorResponse<Void>>, response: DataMediatorResponse<Void>?) {
            response?.let {
                handleLoginResponse(it)
                loaderManager.destroyLoader(loader.id)
            }
        }
    }

    /**
     * Same pattern as loginCallback, but for a loader that returns an SSO URL string, which goes
     * to handleSSOUrlResponse.
     */
    private val SSOUrlCallback = object : LoaderManager.LoaderCallbacks<DataMediatorResponse<String>> {
        override fun onCreateLoader(id: Int, bundle: Bundle?) = bundle?.let { makeSSOUrlLoader(it) }!!
        override fun onLoaderReset(loader: Loader<DataMediatorResponse<String>>) { loader.cancelLoad() }
        override fun onLoadFinished(loader: Loader<DataMediatorResponse<String>>, response: DataMediatorResponse<String>?) {
            response?.let {
                handleSSOUrlResponse(it)
                loaderManager.destroyLoader(loader.id)
            }
        }
    }

    /**
     * Same pattern as loginCallback for the password-reset loader, with results going to
     * handleResetResponse.
     */
    private val resetCallback = object : LoaderManager.LoaderCallbacks<DataMediatorResponse<Void>> {
        override fun onCreateLoader(id: Int, bundle: Bundle?) = bundle?.let { makeResetLoader(it) }!!
        override fun onLoaderReset(loader: Loader<DataMediatorResponse<Void>>) { loader.cancelLoad() }
        override fun onLoadFinished(loader: Loader<DataMediatorResponse<Void>>, response: DataMediatorResponse<Void>?) {
            response?.let {
                handleResetResponse(it)
                loaderManager.destroyLoader(loader.id)
            }
        }
    }

    /**
     * Runs at start and after each edit of the email field. The button is visible only when all
     * six conditions hold. For example, if the typed email differs from recentUserDomain's
     * username by one character, the button is GONE.
     */
    private fun biometricButtonConfig() {
        val currentUsername = view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)!!.text.toString()
        // A non-null cipherTextWrapper means a password was encrypted and saved earlier by
        // encryptAndStoreServerToken.
        if (currentUsername == dataMediator.recentUserDomain?.username &&
                getBiometricsEnabled(context) &&
                biometricsCheck() &&
                !workspaceChanged &&
                cipherTextWrapper != null &&
                !ssoOnly
        ) {
            view!!.findViewById<MaterialButton>(R.id.biometrics_button)!!.visibility = View.VISIBLE
        } else {
            view!!.findViewById<MaterialButton>(R.id.biometrics_button)!!.visibility = View.GONE
        }

        // The click listener is set on every call, whatever the visibility, and always opens the
        // decryption prompt.
        view!!.findViewById<MaterialButton>(R.id.biometrics_button)!!
                .setOnClickListener { showBiometricPromptForDecryption() }
    }

    /**
     * Returns true only when BiometricManager reports BIOMETRIC_SUCCESS. With no context,
     * canAuthenticate is null and the result is false.
     */
    private fun biometricsCheck(): Boolean {
        var check = false
        // Check if the user's device is compatible with Biometric Authentication
        val canAuthenticate = context?.let { BiometricManager.from(it) }?.canAuthenticate()
        if (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
            Timber.d("App can authenticate using biometrics.")
            check = true
        } else {
            Timber.e("The user can not use biometric credentials with this device.")
        }
        return check
    }

    /**
     * Called at setup and again when the developer preference changes. When the flag is set, the
     * link is shown and opens DeveloperSettingsPreferenceFragment on the back stack.
     */
    private fun configureDeveloperOptions() {
        context?.let {
            if (getIsDeveloper(it)) {
                developerSettings?.visibility = View.VISIBLE
                developerSettings?.setOnClickListener {
                    fragmentManager?.beginTransaction()?.apply {
                        replace(R.id.fragment_container, DeveloperSettingsPreferenceFragment())
                        addToBackStack(null)
                        commit()
                    }
                }
            }
        }
    }

    /**
     * Applies the workspace settings loaded in onViewCreated to the views and wires every form
     * listener. It must run after those fields are read and before prefillEmail and
     * biometricButtonConfig.
     */
    private fun configureLoginForm() {

                view!!.findViewById<TextView>(R.id.workspace_url)!!.text = workspaceURL

                view!!.findViewById<Button>(R.id.sso_button)!!.setText(ssoButtonText)

                val ssoViewVisibility = if (ssoActive) View.VISIBLE else View.GONE

                view!!.findViewById<CompoundButton>(R.id.sso_switch)!!.visibility = ssoViewVisibility
                view!!.findViewById<TextView>(R.id.sso_switch_text)!!.visibility = ssoViewVisibility

                // With tenant-wide SSO the email field is hidden, which also keeps ssoViaEmail
                // false at click time.
                if (tenantWideSso) {
                    view!!.findViewById<EditText>(R.id.login_email_edit_text)!!.visibility = View.GONE
                }

                // SSO-only mode: the switch is checked and made unclickable, and the
                // password-login entry points are hidden. biometricButtonConfig also checks
                // ssoOnly, so the biometrics button stays hidden after later re-evaluations.
                if (ssoOnly) {
                    view!!.findViewById<SwitchCompat>(R.id.sso_switch)?.isChecked = ssoOnly
                    view!!.findViewById<CompoundButton>(R.id.sso_switch)!!.isClickable = !ssoOnly
                    view!!.findViewById<MaterialButton>(R.id.register)!!.visibility = View.GONE
                    view!!.findViewById<MaterialButton>(R.id.login_button)!!.visibility = View.GONE
                    view!!.findViewById<MaterialButton>(R.id.biometrics_button)!!.visibility = View.GONE

                }

                view!!.findViewById<MaterialButton>(R.id.login_button)?.setOnClickListener { startLogin(false) }

                view!!.findViewById<MaterialButton>(R.id.sso_button)?.setOnClickListener {
                    // Email mode needs both a checked switch and a visible email field. With
                    // tenant-wide SSO the field is GONE, so this is false.
                    ssoViaEmail = view!!.findViewById<CompoundButton>(R.id.sso_switch)?.isChecked == true
                            && view!!.findViewById<EditText>(R.id.login_email_edit_text)!!.visibility == View.VISIBLE

                    val ssoPath: String = if (ssoViaEmail)
                        "/server/sso/saml2/login_passthrough?email=" + view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)?.text
                    else
                        "/server/sso/saml2/login_passthrough?tenant=" + ssoTenantName

                    // && binds tighter than ||, so this proceeds in tenant mode, or in email mode
                    // with a non-blank email. A blank email in email mode only shows a snackbar.
                    if (ssoViaEmail && !(view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)?.text.toString().isBlank()) || !ssoViaEmail) {
                        if (ssoViaEmail){
                            startSSOWebViewLogin(workspaceURL + ssoPath)
                        } else {
                            startSSOWebViewLogin(workspaceURL + ssoPath)
                        }
                    } else {
                        Snackbar.make(it, "Email field left blank", Snackbar.LENGTH_SHORT).show()
                    }
                 }

                // The keyboard's Done action clicks the login button, so it reuses that button's
                // listener. Returning true consumes the event; other actions are passed on.
                view!!.findViewById<EditText>(R.id.login_password_edit_text)?.setOnEditorActionListener { _, actionId, _ ->
                    when (actionId) {
                        EditorInfo.IME_ACTION_DONE -> {
                            view!!.findViewById<MaterialButton>(R.id.login_button)!!.performClick()
                            true
                        }
                        else -> false
                    }
                }

                var resetClickCount = 0
                view!!.findViewById<TintIcon>(R.id.reset_password)?.setOnClickListener {
                    resetClickCount++
                    resetPassword()
                }

                configureDeveloperOptions()
                // The developer-mode key re-runs configureDeveloperOptions. A change to the
                // "email" key marks userChanged, so the next login treats the user as new.
                PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(object : SharedPreferences.OnSharedPreferenceChangeListener {
                    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
                        if (key == context?.getString(R.string.settings_is_developer_key)) {
                            configureDeveloperOptions()
                        } else if  (key == "email") {
                            userChanged = true
                        }
                    }
                })

        // Register and workspace settings each replace this fragment in fragment_container and add
        // the change to the back stack, so Back returns here.
        view!!.findViewById<MaterialButton>(R.id.register)?.setOnClickListener {
            fragmentManager?.beginTransaction()?.apply {
                replace(R.id.fragment_container, RegisterFragment())
                addToBackStack(null)
                commit()
            }
        }

        view!!.findViewById<TintIcon>(R.id.workspace_settings)?.setOnClickListener {
            fragmentManager?.beginTransaction()?.apply {
                replace(R.id.fragment_container, WorkspaceFragment())
                addToBackStack(null)
                commit()
            }
        }

        // The initial mode follows ssoOnly, and each switch toggle afterwards flips the form
        // between SSO and password mode.
        configureSSOView(ssoOnly)
        view!!.findViewById<CompoundButton>(R.id.sso_switch)?.setOnCheckedChangeListener { _, isChecked ->
            configureSSOView(isChecked)
        }
    }

    /**
     * SSO mode hides the password input and reset icon, shows the SSO button and disables the
     * login button; password mode does the reverse. beginDelayedTransition must run before the
     * visibility changes so they animate.
     */
    private fun configureSSOView(SSOUser: Boolean) {
        // Use the Transition framework to animate the layout changes
        (view!!.findViewById<LinearLayout>(R.id.login_form)?.rootView as? ViewGroup)?.let {
            TransitionManager.beginDelayedTransition(it)
        }

        val viewVisibility = if (SSOUser) View.VISIBLE else View.GONE
        val passwordVisibility = if (SSOUser) View.GONE else View.VISIBLE

        // Toggle the visibility of various views
        view!!.findViewById<TextInputLayout>(R.id.login_password_text_input_layout)?.visibility = passwordVisibility
        view!!.findViewById<TintIcon>(R.id.reset_password)?.visibility = passwordVisibility
        view!!.findViewById<MaterialButton>(R.id.sso_button)?.visibility = viewVisibility
        view!!.findViewById<Button>(R.id.login_button)!!.isEnabled = !SSOUser
    }

    /**
     * Does nothing when no ciphertext is stored. The cipher is set up with the stored
     * initialization vector, and a successful authentication calls decryptServerTokenFromStorage
     * with the unlocked cipher. activity!! throws if the fragment is detached.
     */
    private fun showBiometricPromptForDecryption() {
        cipherTextWrapper?.let { textWrapper ->
            val cipher = cryptographyManager.getInitializedCipherForDecryption(
                    getString(R.string.secret_key_name), textWrapper.initializationVector)
            biometricPrompt = activity?.let {
                BiometricPromptUtils.createBiometricPrompt(it, ::decryptServerTokenFromStorage)
            }!!
            val promptInfo = BiometricPromptUtils.createPromptInfo(requireActivity())
            biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }
    }

    /**
     * The typed username and password are saved in BiometricUser before the prompt, because the
     * success callback encryptAndStoreServerToken reads the password from there. Without biometric
     * support nothing happens.
     */
    private fun showBiometricPromptForEncryption() {
        if (biometricsCheck()) {
            BiometricUser.username = view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)!!.text.toString()
            BiometricUser.password = view!!.findViewById<TextInputEditText>(R.id.login_password_edit_text)!!.text.toString()

            val secretKeyName = getString(R.string.secret_key_name)
            val cipher = cryptographyManager.getInitializedCipherForEncryption(secretKeyName)
            val biometricPrompt =
                    activity?.let {
                        BiometricPromptUtils.createBiometricPrompt(it, ::encryptAndStoreServerToken)
                    }
            val promptInfo = activity?.let { BiometricPromptUtils.createPromptInfo(it) }
            if (promptInfo != null) {
                biometricPrompt?.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
            }
        }
    }

    /**
     * Decrypts the stored ciphertext with the cipher the prompt unlocked, keeps the plain password
     * in biometricPassword, then starts a login that sends it.
     */
    private fun decryptServerTokenFromStorage(authResult: BiometricPrompt.AuthenticationResult) {
        cipherTextWrapper?.let { textWrapper ->
            authResult.cryptoObject?.cipher?.let {
                biometricPassword = cryptographyManager.decryptData(textWrapper.cipherText, it)
                startLogin(true)
            }
        }
    }

    /**
     * Encrypts BiometricUser.password and saves the result in private prefs "biometric_prefs"
     * under "ciphertext_wrapper", which is the same place cipherTextWrapper reads.
     */
    private fun encryptAndStoreServerToken(authResult: BiometricPrompt.AuthenticationResult) {
        authResult.cryptoObject?.cipher?.apply {
            BiometricUser.password?.let {
                cryptographyManager.encryptData(
                        it,
                        this
                ).also { encryptedData ->
                    context?.let { cryptographyManager.setCipherTextToSharedPrefs(encryptedData, it, "biometric_prefs", Context.MODE_PRIVATE, "ciphertext_wrapper") }
                }
            }
        }
        // Runs even when the cipher or the password is null, so biometrics are marked enabled and
        // onboarding opens in every case.
        onBoardingActivity(true)
    }

    /**
     * Undoes what startLogin does to the form on failure: the form is shown, the spinner hidden
     * and the keyboard closed.
     */
    private fun endLogin() {
        view!!.findViewById<LinearLayout>(R.id.login_form)?.visibility = View.VISIBLE
        view!!.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.INVISIBLE
        activity?.let { SystemUtils.hideKeyboard(it) }
    }

    /**
     * Read fresh from shared preferences on every access, so it reflects a newly stored ciphertext
     * at once; it is null without a context.
     */
    private val cipherTextWrapper
        get() = context?.let { cryptographyManager.getCipherTextFromSharedPrefs(it, "biometric_prefs", Context.MODE_PRIVATE, "ciphertext_wrapper") }

    /**
     * execute() either finishes or throws DataMediatorException, which is caught at the end. On
     * success, the next screen depends on whether the user changed, whether biometrics were
     * offered, and whether any collections still need downloading.
     */
    private fun handleLoginResponse(response: DataMediatorResponse<Void>) {
        try {
            response.execute()

            context?.let { context ->
                val currentUser = getCurrentUser(context)

                // Remember the email that just logged in
                context.let { PreferenceUtils.setCurrentUser(it, view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)?.text.toString()) }
                // toMutableList makes a copy, so removing the hazmat entry leaves
                // recentUserDomain's list unchanged.
                val emptyCollections =
                        dataMediator.recentUserDomain?.emptyCollectionNames?.toMutableList()
                // If hazmat downloads are off, an empty hazmat collection does not count toward
                // starting onboarding.
                if (!getDownloadHazmatItems(context)) {
                    emptyCollections?.remove(HazmatMetaModel.shared)
                }

                userChanged = currentUser != view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)!!.text.toString()

                // If biometrics are already on, the offer is marked as made, so it is skipped
                // unless the user changed.
                if (getBiometricsEnabled(context)) {
                    setBiometricsPrompted(context, true)
                }
                // Offer biometric login when the user changed or has not been asked yet
                if (userChanged || !getBiometricsPrompted(context)) {
                    if (biometricsCheck()) {
                        // SSO users are not offered biometrics; they go straight to onboarding
                        // with biometrics off.
                        if (getSSOUser(context)) {
                            onBoardingActivity(false)
                        } else {
                            // Show alert to prompt user to enabled biometrics
                            val alertDialog =
                                    AlertDialog.Builder(context, R.style.AlertDialog)
                                            .setTitle(R.string.biometrics_title)
                                            .setIcon(R.drawable.ic_fingerprint)
                                            .setCancelable(false)
                                            .setMessage(R.string.biometrics_message)
                                            .setNegativeButton("No") { di: DialogInterface, _: Int -> onBoardingActivity(false) }
                                            .setPositiveButton("Yes") { di: DialogInterface, _: Int -> showBiometricPromptForEncryption() }
                                            .create()
                            alertDialog.show()

                            // The icon is looked up after show(), once the dialog's views exist,
                            // then tinted black.
                            val icon = alertDialog.findViewById<ImageView>(android.R.id.icon)
                            icon?.setColorFilter(
                                    Color.BLACK,
                                    PorterDuff.Mode.SRC_IN
                            )
                        }
                    } else {
                        onBoardingActivity(false)
                    }
                } else {
                    // With no empty collections (after any hazmat removal) and no forced download,
                    // the activity is dismissed and the PCII message flag is set; otherwise
                    // onboarding starts.
                    if ((emptyCollections == null || emptyCollections.isEmpty()) && !getForceDownload(context)) {
                        dismissActivity()
                        setShowPciiMessage(context, true)
                    } else {
                        startOnBoarding()
                    }
                }
                // Remember that biometrics have been offered
                setBiometricsPrompted(context, true)
            }
        } catch (e: DataMediatorException) {
            // The form comes back for every error. 401 shows an incorrect-password message and 409
            // a reset message, both with an action that calls resetPassword; any other code shows
            // a short generic error.
            endLogin()
            Timber.e("Failed to log in to Constellation: $e")
            if (e.code != null && e.code == 401) {
                view?.let {
                    Snackbar.make(it, getString(R.string.login_password_incorrect), Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_reset, object: View.OnClickListener {
                                override fun onClick(view: View) {
                                    resetPassword()
                                }
                            })
                            .show()
                    }
            } else if (e.code != null && e.code == 409) {
                view?.let {
                    Snackbar.make(it, getString(R.string.login_password_reset), Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_reset, object: View.OnClickListener {
                                override fun onClick(view: View) {
                                    resetPassword()
                                }
                            })
                            .show()
                    }
            } else {
                    view?.let {
                        Snackbar.make(it, resources.getString(R.string.login_error), Snackbar.LENGTH_SHORT).show()
                    }
            }
        }
    }

    /**
     * On success, an indefinite snackbar offers to open an email app through ACTION_MAIN with
     * CATEGORY_APP_EMAIL. On failure, a short error is shown.
     */
    private fun handleResetResponse(response: DataMediatorResponse<Void>) {
        try {
            response.execute()
            view?.let {
                Snackbar.make(it, resources.getString(R.string.login_password_reset_successful), Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.action_open_email, object: View.OnClickListener {
                            override fun onClick(view: View) {
                                startActivity(Intent().run {
                                    this.action = Intent.ACTION_MAIN
                                    addCategory(Intent.CATEGORY_APP_EMAIL)
                                })
                            }
                        })
                        .show()
            }
        } catch (e: DataMediatorException) {
            Timber.e("Failed to reset password: $e")
            view?.let {
                Snackbar.make(it, resources.getString(R.string.login_password_reset_error), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The loader's result is the SSO URL itself, which is opened in SSOActivity. Failure only logs
     * and shows a snackbar.
     */
    private fun handleSSOUrlResponse(response: DataMediatorResponse<String>) {
        try {
                startSSOWebViewLogin(response.execute())
        } catch (e: DataMediatorException) {
            Timber.e("Could not find SSO login: $e")
            view?.let {
                Snackbar.make(it, resources.getString(R.string.login_password_reset_error), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Both modes take the email from the field. Biometric mode pairs it with the decrypted
     * password, password mode with the typed one.
     */
    private fun makeAuthenticationBundle(biometricLogin: Boolean): Bundle {
        return Bundle().apply {
            if (biometricLogin) {
                putString(Keys.EMAIL, view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)?.text.toString())
                putString(Keys.PASSWORD, biometricPassword)
            } else {
                putString(Keys.EMAIL, view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)?.text.toString())
                putString(Keys.PASSWORD, view!!.findViewById<TextInputEditText>(R.id.login_password_edit_text)?.text.toString())
            }
        }
    }

    /**
     * Missing keys default to empty strings. With no context it returns null, which the !! in
     * loginCallback's onCreateLoader turns into an exception.
     */
    private fun makeLoginLoader(bundle: Bundle): Loader<DataMediatorResponse<Void>>? {
        val email = bundle.getString(Keys.EMAIL, "")
        val password = bundle.getString(Keys.PASSWORD, "")
        return context?.let { dataMediator.login(it, email, password) }
    }

    /**
     * The reset request needs only the email, so any password in the bundle is not read.
     */
    private fun makeResetLoader(bundle: Bundle): Loader<DataMediatorResponse<Void>>? {
        val email = bundle.getString(Keys.EMAIL, "")
        return context?.let { dataMediator.reset(it, email) }
    }

    /**
     * Packs only the typed email under Keys.EMAIL, for makeSSOUrlLoader.
     */
    private fun makeSSOUrlBundle(): Bundle {
        val email = view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)?.text.toString()

        return Bundle().apply {
            putString(Keys.EMAIL, email)

        }
    }

    private fun makeSSOUrlLoader(bundle: Bundle): Loader<DataMediatorResponse<String>>? {
        val email = bundle.getString(Keys.EMAIL, "")
        return context?.let { dataMediator.getSSOUrl(it, email) }
    }

    /**
     * Saves the biometrics choice before launching OnboardingActivity, with the new-user download
     * extra set to true.
     */
    private fun onBoardingActivity(biometricsEnabled: Boolean) {
        setBiometricsEnabled(context, biometricsEnabled)
        val intent = Intent(context, OnboardingActivity::class.java)
        intent.putExtra(getString(R.string.new_user_download_key), true)
        startActivity(intent)
    }

    /**
     * Fills in recentUserDomain's username, or an empty string. It runs before
     * biometricButtonConfig, so the username check compares against this value.
     */
    private fun prefillEmail() {
        view!!.findViewById<EditText>(R.id.login_email_edit_text)?.let {
            it.setText(dataMediator.recentUserDomain?.username ?: "")
        }
    }

    /**
     * Public so other code can trigger a reset. A blank email shows an indefinite snackbar whose
     * Retry calls this again. Otherwise it runs the reset loader; resetCallback destroys it when
     * done, so the next initLoader builds a new one.
     */
    fun resetPassword() {
        activity?.let { activity ->
            SystemUtils.hideKeyboard(activity)
            if (view!!.findViewById<TextInputEditText>(R.id.login_email_edit_text)?.text.isNullOrBlank()) {
                view?.let {
                    Snackbar.make(it, getString(R.string.login_password_reset_fill_email), Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_retry, object: View.OnClickListener {
                                override fun onClick(view: View) {
                                    resetPassword()
                                }
                            })
                            .show()
                }
            } else {
                loaderManager.initLoader(LoaderIds.RESET_LOADER_ID, makeAuthenticationBundle(false), resetCallback).forceLoad()
            }
        }
    }

    /**
     * Offline, only a snackbar is shown. Otherwise the form is swapped for the progress bar, and
     * restartLoader drops any earlier login loader, so the bundle built now is the one used;
     * forceLoad starts it right away.
     */
    private fun startLogin(biometricLogin: Boolean) {
        activity?.let { activity ->
            SystemUtils.hideKeyboard(activity)
            context?.let { context ->
                if (!NetworkService.isNetworkAvailable(context)) {
                    view?.let {
                        Snackbar.make(it, resources.getString(R.string.login_network_unavailable), Snackbar.LENGTH_SHORT).show()
                    }
                } else {
                    view!!.findViewById<LinearLayout>(R.id.login_form)?.visibility = View.INVISIBLE
                    view!!.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
                    LoaderManager.getInstance(this).restartLoader(LoaderIds.LOGIN_LOADER_ID, makeAuthenticationBundle(biometricLogin), loginCallback).forceLoad()
                }
            }
        }
    }

    /**
     * The result comes back to onActivityResult under RequestCodes.SSO_LOGIN.
     */
    private fun startSSOWebViewLogin(SSOUrl: String){
        val intent = Intent(context, SSOActivity::class.java)
        intent.putExtra(Keys.SSO_URL, SSOUrl)
        startActivityForResult(intent, RequestCodes.SSO_LOGIN)
    }

    /**
     * After SSO returns RESULT_OK, a password-mode login starts with the current field contents;
     * other results, and other request codes, are only passed to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCodes.SSO_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                startLogin(false)

                Timber.i("SAML Login Started")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Unregistered here and registered in onResume, so the receiver gets broadcasts only while the
     * fragment is resumed.
     */
    override fun onPause() {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(registerEmailBroadcastReceiver)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter().apply {
            addAction(Actions.REGISTER_EMAIL)
        }
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(registerEmailBroadcastReceiver, intentFilter)
            // With no workspace URL or no tenant name, the user is sent to WorkspaceFragment,
            // which is added to the back stack.
            if ((workspaceURL == "") || (PreferenceUtils.getWorkspaceTenantName(it) == "")) {
                fragmentManager?.beginTransaction()?.apply {
                    replace(R.id.fragment_container, WorkspaceFragment())
                    addToBackStack(null)
                    commit()
                }
            }
        }
    }

    /**
     * On a REGISTER_EMAIL local broadcast it opens an email app. Other actions are ignored.
     */
    private val registerEmailBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Actions.REGISTER_EMAIL -> {
                    startActivity(Intent().run {
                        action = Intent.ACTION_MAIN
                        addCategory(Intent.CATEGORY_APP_EMAIL)
                    })
                }
            }
        }
    }

    /**
     * Workspace settings must be loaded before configureLoginForm, which reads them. prefillEmail
     * runs before biometricButtonConfig so the username check sees the filled-in email.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        workspaceURL = PreferenceUtils.getWorkspaceURL(context) ?: ""
        ssoTenantName = PreferenceUtils.getWorkspaceTenantName(context).toString()
        ssoActive = PreferenceUtils.getWorkspaceActive(context)
        tenantWideSso = PreferenceUtils.getWorkspaceWideSSO(context)
        ssoOnly = PreferenceUtils.getWorkspaceSSOOnly(context)
        ssoButtonText = PreferenceUtils.getWorkspaceButtonText(context).toString()
        arguments?.apply {
            workspaceChanged = getBoolean(Keys.WORKSPACE_CHANGED)
        }

        secretKeyName = getString(R.string.secret_key_name)
        configureLoginForm()
        prefillEmail()
        biometricButtonConfig()
        // The watcher is added after prefillEmail, so the prefill does not trigger it. Each later
        // edit re-runs biometricButtonConfig.
        view!!.findViewById<EditText>(R.id.login_email_edit_text)?.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        biometricButtonConfig()
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                })
    }

    /**
     * Keys shared by loader bundles, the SSO_URL intent extra and the fragment's WORKSPACE_CHANGED
     * argument.
     */
    object Keys {
        const val EMAIL = "email"
        const val PASSWORD = "password"
        const val SSO_URL = "sso_url"
        const val WORKSPACE_CHANGED = "workspace_changed"
        const val SSO_TENANT_NAME = "tenant_name"
        const val SSO_ACTIVE = "tenant_active"
        const val TENANT_WIDE_SSO = "sso_wide"
        const val SSO_ONLY = "sso_only"
        const val SSO_BUTTON_TEXT = "sso_button_text"
    }

    /**
     * Action name this fragment listens for through LocalBroadcastManager while resumed.
     */
    object Actions {
        const val REGISTER_EMAIL = "register_email"
    }

    /**
     * Distinct ids keep the login, reset and SSO URL loaders separate within this fragment's
     * loader manager.
     */
    private object LoaderIds {
        const val LOGIN_LOADER_ID = 0
        const val RESET_LOADER_ID = 1
        const val SSO_URL_LOADER_ID = 2
    }

    /**
     * Matched in onActivityResult to recognize the result from SSOActivity.
     */
    private object RequestCodes {
        const val SSO_LOGIN = 0
    }
}
