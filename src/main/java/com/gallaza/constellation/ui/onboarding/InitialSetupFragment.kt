/*
 * Runs the onboarding setup screen that comes before the data download. If the stored PCII
 * preference is set, it first shows a dialog that cannot be cancelled, where the user can log out
 * or accept. Logging out goes through LogoutViewModel, and this fragment observes its status
 * itself. Its status handler shows snackbars and opens LoginActivity when the status reports
 * success. The skip and continue buttons both call startDownload with a flag built from the
 * fragment arguments and the force-download preference.
 */
package com.gallaza.constellation.ui.onboarding

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.gallaza.constellation.R
import com.gallaza.constellation.components.enumerations.SuccessCode
import com.gallaza.constellation.components.models.LoadingStatus
import com.gallaza.constellation.services.data.viewmodels.LogoutViewModel
import com.gallaza.constellation.utils.PreferenceUtils

class InitialSetupFragment : OnboardingFragment(), Observer<LoadingStatus>{

    override val layoutRes: Int = R.layout.fragment_onboarding_initial_setup
    /**
     * Both buttons pass this to startDownload; it is set once in onViewCreated, before any click
     * can read it.
     */
    private var userChanged = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This dialog alert is for users of PCII (Protected Critical Infrastructure Information).
        // The user can either logout, or accept the PCII.
        if (PreferenceUtils.getPciiUser(context)) {
            val alertDialog = AlertDialog.Builder(context, R.style.AlertDialog)
                    .setTitle(R.string.pcii_alert_title)
                    .setCancelable(false)
                    .setMessage(R.string.pcii_alert_message)
                    .setNegativeButton("Logout", object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            // Observe the logout status to report progress and result
                            val logoutViewModel = ViewModelProviders.of(this@InitialSetupFragment).get(LogoutViewModel::class.java)
                            // The fragment is both lifecycle owner and observer, so onChanged
                            // stops receiving updates once the fragment's lifecycle ends.
                            logoutViewModel.getStatus()?.observe(this@InitialSetupFragment, this@InitialSetupFragment)
                            logoutViewModel.logout()
                        }
                    })
                    .setPositiveButton("Accept", object : DialogInterface.OnClickListener{
                        override fun onClick(di: DialogInterface?, i: Int) {
                            // Accept only clears the show-PCII-message preference; the dialog
                            // dismisses itself and setup continues.
                            PreferenceUtils.setShowPciiMessage(context, false)

                        }
                    })
                    .show()

            // Color the dialog's title red; the title view is looked up by its framework ID.
            val textView = alertDialog.findViewById<View>(alertDialog.context.resources.getIdentifier("android:id/alertTitle", null, null)) as TextView
            textView.setTextColor(Color.parseColor("#F44336"))
        }

        // Null arguments or a missing key both give false; the key name comes from a string
        // resource, so callers must use the same resource.
        userChanged = arguments != null && arguments!!.getBoolean(getString(R.string.new_user_download_key))

        // The force-download preference can only raise the flag to true; it never resets a true
        // value from the arguments.
        if (PreferenceUtils.getForceDownload(context)) {
            userChanged = true
        }
        // Skip and continue run the same action. The safe call means a layout without this button
        // is tolerated rather than crashing.
        requireView().findViewById<MaterialButton>(R.id.button_skip)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startDownload(userChanged)
            }
        })

        requireView().findViewById<MaterialButton>(R.id.button_continue)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startDownload(userChanged)
            }
        })
    }

    /**
     * The "in progress" snackbar shows on every status update. A null status or any code other
     * than SUCCESS falls into the error branch, so non-final states also show the error snackbar.
     */
    override fun onChanged(status: LoadingStatus?) {
        view?.let { Snackbar.make(it, getString(R.string.logout_in_progress), Snackbar.LENGTH_SHORT).show() }
        if (status?.successCode == SuccessCode.SUCCESS) {
            val intent = Intent(context, LoginActivity::class.java)
            startActivity(intent)
        } else {
            view?.let { Snackbar.make(it, getString(R.string.logout_error), Snackbar.LENGTH_SHORT).show() }
        }
    }
}
