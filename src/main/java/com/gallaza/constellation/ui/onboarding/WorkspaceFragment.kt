/*
 * Collects a workspace name, turns it into a host ending in the gallaza_com suffix, and asks the
 * server for that tenant's sign-on settings before moving on to LoginFragment. The next and skip
 * buttons each store a full https workspace URL, then pass the host without the scheme to
 * getTenantInfo. getTenantInfo validates the host, hands it to the network layer and subscribes to
 * tenantSSO. On success the tenant settings are written through PreferenceUtils and LoginFragment
 * replaces this fragment, receiving the workspaceChanged flag that a preference listener sets
 * while this fragment is resumed.
 */
package com.gallaza.constellation.ui.onboarding

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.gallaza.constellation.R
import com.gallaza.constellation.services.network.NetworkService
import com.gallaza.constellation.utils.PreferenceUtils
import com.gallaza.constellation.utils.SystemUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern

class WorkspaceFragment : OnboardingFragment() {
    override val layoutRes: Int = R.layout.workspace_login_form
    private var sharedPreference: SharedPreferences? = null

    /**
     * Set by workspaceListener and never cleared in this class, so once true it stays true for
     * this instance and is passed to LoginFragment on every later successful lookup.
     */
    private var workspaceChanged = false

    /**
     * Holds the tenantSSO subscription and is cleared in onDestroyView, so callbacks that call
     * requireView are not delivered after the view is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * Reacts only while registered, between onResume and onPause. A change to any other key, or a
     * missing context, leaves the flag unchanged.
     */
    private val workspaceListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        if (key == context?.getString(R.string.workspace_url)) {
            workspaceChanged = true
            timber.log.Timber.i("Workspace Changed: $workspaceChanged")
        }
    }

    /**
     * Runs three checks in order and returns at the first failure: network availability, then the
     * character pattern, then Patterns.WEB_URL. Only when all three pass is the host given to the
     * network layer and tenantSSO subscribed. Nothing happens if the fragment has no context.
     */
    @SuppressLint("CheckResult")
    private fun getTenantInfo(hostURL: String) {
        context?.let {
            if (!NetworkService.isNetworkAvailable(it)) {
                // The offline message is anchored on the fragment's own view. The invalid URL
                // messages use the activity's focused view, so they are not shown when nothing has
                // focus.
                view?.let { coordinatorLayout ->
                    val snackbar1: Snackbar = Snackbar
                        .make(coordinatorLayout, resources.getString(R.string.login_network_unavailable), Snackbar.LENGTH_SHORT)
                    snackbar1.show()
                }
                return
            }

            val string = hostURL
            val pttt = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])")
            val resultString = pttt.matcher(string)
            // find() looks for any single matching character, so one such character anywhere in
            // the host is enough to reject it.
            if (resultString.find()) {
                activity?.currentFocus?.let { view ->
                    Snackbar.make(view, "Invalid URL", Snackbar.LENGTH_LONG).show()
                }
                return
            }

            // The host checked here has no scheme, for example the entered name followed by the
            // gallaza_com suffix. matches() requires the whole string to fit the pattern.
            if (!Patterns.WEB_URL.matcher(hostURL).matches()) {
                activity?.currentFocus?.let { view ->
                    Snackbar.make(view, "Invalid URL", Snackbar.LENGTH_LONG).show()
                }
                return
            } else {
                // The host is set before the request is subscribed, and only after all the checks
                // have passed.
                dataMediator.network.setHostName(hostURL, requireContext())

                // The request runs on the io scheduler and its result is observed on the main
                // thread, because both callbacks change views and onSuccess commits a fragment
                // transaction.
                disposables.add(dataMediator.network.api.tenantSSO()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // show loading
                        val progressBar: ProgressBar? = requireView().findViewById(R.id.progress_bar)
                        progressBar?.visibility = View.VISIBLE
                    }
                    .subscribeWith(object : DisposableSingleObserver<TenantModel>() {
                        override fun onSuccess(tenantModel: TenantModel) {
                            // hide loading
                            val progressBar: ProgressBar? = requireView().findViewById(R.id.progress_bar)
                            progressBar?.visibility = View.GONE

                            // LoginFragment receives the workspaceChanged flag through its
                            // arguments under the key workspace_changed.
                            val loginFragment: Fragment = LoginFragment()
                            val bundle = Bundle()
                            bundle.putBoolean("workspace_changed", workspaceChanged)
                            loginFragment.arguments = bundle

                            // The tenant name and the button text are written only when present,
                            // while the three SSO flags are written every time.
                            tenantModel.tenant?.let {
                                PreferenceUtils.setWorkspaceTenantName(context, it)
                            }

                            PreferenceUtils.setWorkspaceActive(context, tenantModel.sso_active)
                            PreferenceUtils.setWorkspaceWideSSO(context, tenantModel.tenant_wide_sso)
                            PreferenceUtils.setWorkspaceSSOOnly(context, tenantModel.sso_only)

                            tenantModel.sso_button_text?.let {
                                PreferenceUtils.setWorkspaceButtonText(context, it)
                            }

                            // Adding the transaction to the back stack lets Back return to this
                            // workspace form. If there is no fragment manager, nothing is
                            // replaced.
                            fragmentManager?.let {
                                it
                                    .beginTransaction()
                                    .replace(R.id.fragment_container, loginFragment)
                                    .addToBackStack(null)
                                    .commit()
                            }
                        }

                        override fun onError(e: Throwable) {
                            // hide loading
                            val progressBar: ProgressBar? = requireView().findViewById(R.id.progress_bar)
                            progressBar?.visibility = View.GONE

                            activity?.currentFocus?.let { view ->
                                Snackbar.make(view, "Error loading SSO info", Snackbar.LENGTH_LONG).show()
                            }

                            // A failed lookup resets the stored workspace URL that the click
                            // handler wrote just before calling getTenantInfo.
                            PreferenceUtils.setWorkspaceURL(context, "")
                            timber.log.Timber.e(e)
                        }
                    }))
            }
        }
    }

    /**
     * Checks to see if the workspace edittext is empty or not.
     *
     * @return true if the workspace field is filled out, otherwise false.
     */
    private fun isFilledOut(): Boolean {
        val edittext: EditText? = requireView().findViewById(R.id.workspace_edit_text)
        // Whitespace-only input counts as empty, so "  " gives false and " acme " gives true. A
        // missing field also gives false.
        return if (edittext != null) {
            if (edittext.text?.isBlank() == false) true
            else false
        } else {
            false
        }
    }

    override fun onResume() {
        super.onResume()

        // The listener is kept in a field, since the preference manager holds its listeners
        // weakly; it is registered on each resume and unregistered on pause.
        PreferenceManager.getDefaultSharedPreferences(context)
            .registerOnSharedPreferenceChangeListener(workspaceListener)

        // Writes false through PreferenceUtils.setPciiUser on every resume.
        PreferenceUtils.setPciiUser(context, false)
    }

    /**
     * Unregisters the listener added in onResume, so workspace URL changes made while this
     * fragment is paused do not set workspaceChanged.
     */
    override fun onPause() {
        PreferenceManager.getDefaultSharedPreferences(context)
            .unregisterOnSharedPreferenceChangeListener(workspaceListener)
        super.onPause()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sharedPreference = PreferenceManager.getDefaultSharedPreferences(context)

        val workspaceEditText: EditText? = requireView().findViewById(R.id.workspace_edit_text)
        workspaceEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val nextButton: MaterialButton? = requireView().findViewById(R.id.button_next)
                // Re-checked after each edit, so the next button stays enabled only while the
                // field holds non-blank text.
                nextButton?.isEnabled = isFilledOut()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

        workspaceEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // When the keyboard action button is pressed
                return if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard's done action runs the next button's click handler, so it
                    // follows the same path. Returning true consumes the event, and any other
                    // action returns false so the default handling still applies.
                    requireView().findViewById<MaterialButton>(R.id.button_next)!!.performClick()
                    true
                } else {
                    false
                }
            }
        })

        val skipButton: MaterialButton? = requireView().findViewById(R.id.button_skip)
        skipButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activity?.let {
                    // Hide keyboard on click
                    SystemUtils.hideKeyboard(it)

                    // Skip uses the app resource as the workspace name, building the same stored
                    // URL and host shape as the next button but with that fixed name.
                    var finalHostURL = getString(R.string.https) + getString(R.string.app) + getString(R.string.gallaza_com)
                    PreferenceUtils.setWorkspaceURL(context, finalHostURL)

                    getTenantInfo(getString(R.string.app) + getString(R.string.gallaza_com))
                }
            }
        })

        val nextButton: MaterialButton? = requireView().findViewById(R.id.button_next)
        // Starts disabled, and the text watcher enables it once the field is non-blank.
        nextButton?.isEnabled = false

        nextButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activity?.let {
                    // Hide keyboard on click
                    SystemUtils.hideKeyboard(it)

                    var workspaceEditText: EditText? = requireView().findViewById(R.id.workspace_edit_text)
                    // The text is trimmed first, so surrounding spaces are not carried into the
                    // stored URL or the host.
                    val hostURL = workspaceEditText?.text?.toString()?.trim()
                    // The entered workspace becomes a subdomain: for input "acme" the stored URL
                    // is the https prefix, then "acme", then the gallaza_com suffix.
                    val finalHostURL = getString(R.string.https) + hostURL + getString(R.string.gallaza_com)
                    PreferenceUtils.setWorkspaceURL(context, finalHostURL)

                    // getTenantInfo receives the host without the https prefix, while the stored
                    // workspace URL includes it.
                    getTenantInfo(hostURL + getString(R.string.gallaza_com))
                }
            }
        })
    }
}
