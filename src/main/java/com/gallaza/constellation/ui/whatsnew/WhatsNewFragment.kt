/*
 * Shows the what's-new screen: a greeting based on the user's previous login, and release notes
 * prefixed with the installed version name. Both texts are rebuilt in onResume, so they reflect
 * current data each time the fragment returns to the foreground.
 */
package com.gallaza.constellation.ui.whatsnew

import android.widget.TextView
import androidx.lifecycle.LiveData
import com.gallaza.constellation.R
import com.gallaza.constellation.components.fragments.BaseFragment
import com.gallaza.constellation.utils.SystemUtils
import com.gallaza.constellation.utils.extensions.toFormattedDateTimeString
import com.gallaza.constellation.utils.mutableLiveDataOf
import org.joda.time.DateTime

class WhatsNewFragment : BaseFragment() {

    override val layoutRes = R.layout.fragment_whats_news
    override val toolbarTitle: LiveData<String> by lazy {
        mutableLiveDataOf(getString(R.string.whats_new))
    }

    override fun hasFAB() = false

    override fun onResume() {
        super.onResume()
        updateWelcomeMessage()
        updateBodyMessage()
    }

    private fun updateBodyMessage() {
        // context!! throws if the fragment is not attached to a context.
        var msg = "What's new in v${SystemUtils.getVersionName(context!!)}:\n\n"
        msg += getString(R.string.release_notes)
        view?.findViewById<TextView>(R.id.body_text_view)?.text = msg
    }

    /**
     * Read fresh on each access and null if any link in the chain is null, which selects the
     * first-time greeting.
     */
    private val lastLoginDateTime: DateTime? get() = dataMediator.recentUserDomain?.authenticationSettings?.previousLogin

    private fun updateWelcomeMessage() {
        val lastLogin = lastLoginDateTime
        val msg =
            if (lastLogin == null) {
                "Welcome to Constellation."
            } else {
                "Welcome back.\nYour last login was on ${lastLogin.toFormattedDateTimeString()}."
            }
        // view?. skips the update silently when the fragment has no view yet.
        view?.findViewById<TextView>(R.id.header_text_view)?.text = msg
    }
}
