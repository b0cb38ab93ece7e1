/*
 * Checks the Info screens through one login per test. It covers the version row that turns on
 * developer mode, the developer settings for logging and host, the outgoing intents for licences,
 * terms, the manual and feedback, and the What's new greeting before and after a second login.
 * Each step's effect is read back through PreferenceUtils or the shared DataMediator network, so
 * the steps within a test depend on running in order.
 */
package com.gallaza.constellation.ui.info

import android.content.Intent
import android.widget.TextView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.utils.PreferenceUtils
import com.mikepenz.aboutlibraries.ui.LibsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import timber.log.Timber

/** Info, developer mode and settings, and what's new with the last-login greeting. */
class InfoTest : AppTest() {

    @Test
    fun developerModeAndSettings() {
        login()
        openFromDrawer("Info")
        // Ten taps on the version row turn developer mode on, which is confirmed both by the toast
        // and by the stored preference.
        repeat(10) { clickRow(app.getString(R.string.settings_info_version)) }
        assertEquals("Developer mode enabled", ShadowToast.getTextOfLatestToast())
        assertTrue(PreferenceUtils.getIsDeveloper(app))

        openFromDrawer(app.getString(R.string.settings_developer))
        // This tree collects every message logged while the block runs; uprootAll in finally
        // removes every planted tree even if an assertion fails, so none of them reaches later
        // tests.
        val logged = mutableListOf<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        })
        try {
            clickRow(app.getString(R.string.settings_developer_logging_level))
            chooseInList("Body")
            assertEquals("BODY", PreferenceUtils.getLoggingLevel(app))
            // The rebuilt client logs what it sends and receives, bodies included
            DataMediator.getInstance().network.api.tenantSSO().blockingGet()
            assertTrue(logged.joinToString("\n"), logged.any { "Sign in with ACME SSO" in it })
        } finally {
            Timber.uprootAll()
        }
        // Tapping the host row switches the stored flag and, with it, the base URL the network
        // reports to the development host.
        clickRow(app.getString(R.string.settings_developer_host_name))
        assertTrue(PreferenceUtils.getDevHostName(app))
        assertEquals("https://app-dev.service.example/server/", DataMediator.getInstance().network.getBaseUrl(app))
    }

    @Test
    fun licencesTermsManualAndFeedback() {
        login()
        openFromDrawer("Info")
        clickRow(app.getString(R.string.settings_info_copyrights_title))
        assertTrue(activity is LibsActivity)
        assertTrue(texts().toString(), "Copyrights" in texts())
        // Finishing the licences activity returns to Info before its next rows are tapped.
        activity.finish()
        follow()

        clickRow(app.getString(R.string.settings_info_tos))
        clickRow(app.getString(R.string.settings_support_user_manual))
        // The terms and manual rows each send one intent to another app, in that order, with the
        // page's address as data.
        assertEquals(listOf(app.getString(R.string.settings_info_tos_url), "https://app.example/apps/help/mobile_constellation_user_manual.pdf"),
            otherIntents.map { it.dataString })

        clickRow(app.getString(R.string.settings_support_send_feedback))
        // Feedback wraps the mail in a chooser, so the mail intent is read from EXTRA_INTENT of
        // the last intent sent out.
        val mail = otherIntents.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals("support@service.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals("Constellation feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("User: $USER"))
    }

    @Test
    fun whatsNewGreeting() {
        login()
        openFromDrawer("What's new")
        assertEquals("Welcome to Constellation.", view<TextView>(R.id.header_text_view).text.toString())
        assertTrue(view<TextView>(R.id.body_text_view).text.startsWith("What's new in v"))

        // The next login greets with the last one
        PreferenceUtils.setIsLoggedOut(app, true)
        // This login happens after the logout mark, so the header on the second visit must name
        // the previous login's time.
        login()
        openFromDrawer("What's new")
        assertTrue(view<TextView>(R.id.header_text_view).text.startsWith("Welcome back.\nYour last login was on "))
    }
}
