/*
 * Base of the onboarding screens, with no app bar of their own, and the place where they move
 * between the login, setup and download activities. The main screen opens in a cleared task; the
 * setup and download screens open on top of the current task.
 */
package com.gallaza.constellation.ui.onboarding

import android.content.Intent
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.LoadingFragment
import com.gallaza.constellation.ui.MainActivity

/**
 * Base of the login and onboarding screens, which sit in their activity's fragment container
 * without the main screen's app bar, and of the steps that lead from one to the next.
 */
abstract class OnboardingFragment : LoadingFragment() {

    /**
     * Null means these screens show no app bar.
     */
    override val appBarLayoutRes: Int? = null

    /**
     * Leaves login and onboarding for the main screen, started afresh now that the user is logged
     * in.
     */
    fun dismissActivity() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let {
            startActivity(Intent(it, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
            it.finish()
        }
    }

    /**
     * Opens the initial setup, which leads to the download of the user's data.
     */
    fun startOnBoarding() {
        startActivity(Intent(context, OnboardingActivity::class.java))
    }

    /**
     * Downloads the data: every collection for a new user, otherwise those not downloaded yet.
     */
    fun startDownload(userChanged: Boolean) {
        startActivity(Intent(context, DownloadActivity::class.java).apply {
            // The extra is always present, so DownloadActivity treats every call as onboarding.
            // The value only chooses between a full download and one of the missing collections.
            putExtra(getString(R.string.new_user_download_key), userChanged)
        })
    }
}
