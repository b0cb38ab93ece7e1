/*
 * Walks the login flow screen by screen: choosing a workspace, password login and its refusals,
 * password reset, registration, single sign-on through a web view, and the developer-settings
 * link. Each test starts from launch() and mostly chooses a workspace whose tenant settings come
 * from the test server. It then asserts on the current activity, the visible texts, the stored
 * preferences, the DataMediator network's host and the server's users and outbox. Snackbar
 * messages are checked through shows().
 */
package com.gallaza.constellation.ui.onboarding

import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import com.gallaza.constellation.AppTest
import com.gallaza.constellation.R
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.ui.MainActivity
import com.gallaza.constellation.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** The login screens: workspace, password, SSO, reset and registration. */
class LoginTest : AppTest() {

    /** After the snackbar's animation in. */
    private fun shows(text: String) {
        // The failure message lists every visible text, so a failing check shows what appeared
        // instead.
        idle(400)
        assertTrue("\"$text\" not in ${texts()}", text in texts())
    }

    @Test
    fun loggedOutStartChoosesWorkspace() {
        launch()
        assertTrue(activity is LoginActivity)
        // Next stays disabled while the workspace field is empty and also when it holds only
        // spaces, so blank text counts as no workspace.
        assertFalse(view<View>(R.id.button_next).isEnabled)
        type(R.id.workspace_edit_text, "  ")
        assertFalse(view<View>(R.id.button_next).isEnabled)
        type(R.id.workspace_edit_text, "no such host")
        click(R.id.button_next)
        // Refused before any call: no host is set, and the form stays
        assertEquals("app.service.example", DataMediator.getInstance().network.getHostName(app))
        assertTrue(find<View>(R.id.login_email_edit_text) == null)

        chooseWorkspace()
        // The tenant's SSO settings from the server are kept, and the login form offers them
        assertEquals("https://app-local.example", PreferenceUtils.getWorkspaceURL(app))
        assertEquals("acme", PreferenceUtils.getWorkspaceTenantName(app))
        assertEquals("https://app-local.example", view<TextView>(R.id.workspace_url).text.toString())
        assertEquals("Sign in with ACME SSO", activity.findViewById<TextView>(R.id.sso_button).text.toString())
        assertTrue(find<View>(R.id.sso_switch) != null && find<View>(R.id.login_email_edit_text) != null)
    }

    /** The login form links to the developer settings only once developer mode is on (Info's version row), also after coming back from them. */
    @Test
    fun developerSettingsInDeveloperModeOnly() {
        launch()
        chooseWorkspace()
        assertFalse(app.getString(R.string.login_developer_settings) in texts())
        signIn()
        openFromDrawer("Info")
        repeat(10) { clickRow(app.getString(R.string.settings_info_version)) }
        // After the logout mark, launching again opens the login form, which must now offer the
        // developer settings link.
        PreferenceUtils.setIsLoggedOut(app, true)
        launch()
        clickText(app.getString(R.string.login_developer_settings))
        assertTrue(texts().toString(), app.getString(R.string.settings_developer_logging_level) in texts())
        // Back on the login form, the link shows again
        back()
        assertTrue(texts().toString(), app.getString(R.string.login_developer_settings) in texts())
    }

    @Test
    fun skipUsesTheDefaultHost() {
        launch()
        click(R.id.button_skip)
        // The default host is not this machine's server: its tenant call fails and nothing is kept
        assertEquals("app.example", DataMediator.getInstance().network.getHostName(app))
        idle(400)
        assertEquals("", PreferenceUtils.getWorkspaceURL(app))
        assertTrue(find<View>(R.id.workspace_edit_text) != null)
    }

    @Test
    fun passwordLoginAndRefusals() {
        launch()
        chooseWorkspace()
        // A wrong password shows the incorrect-password message. The second account, with its own
        // password, is told to reset its password instead, and the user stays logged out
        // throughout.
        enterCredentials(password = "wrong")
        shows(app.getString(R.string.login_password_incorrect))
        enterCredentials("analyst@acme.example", "analyst-pass-2")
        shows(app.getString(R.string.login_password_reset))
        assertTrue(PreferenceUtils.isLoggedOut(app))

        enterCredentials()
        // The device has biometrics: their use is offered first
        clickText("No")
        assertTrue(screen(), activity is OnboardingActivity)
        // Onboarding is opened with the new_user_download_key extra set to true.
        assertTrue(activity.intent.getBooleanExtra(app.getString(R.string.new_user_download_key), false))
        assertFalse(PreferenceUtils.isLoggedOut(app))
        // Both the stored current user and DataMediator's recent user name must be the user who
        // logged in.
        assertEquals(USER, PreferenceUtils.getCurrentUser(app))
        assertEquals(USER, DataMediator.getInstance().recentUsername)
    }

    @Test
    fun resetPassword() {
        launch()
        chooseWorkspace()
        // With the email field emptied, reset only asks for an email, and no mail leaves the
        // server.
        type(R.id.login_email_edit_text, "")
        click(R.id.reset_password)
        idle(400)
        assertTrue(screen(), app.getString(R.string.login_password_reset_fill_email) in texts())
        assertTrue(server.outbox.isEmpty())

        // Once credentials are entered (the wrong password does not matter here), the reset action
        // sends exactly one mail, addressed to USER.
        enterCredentials(password = "wrong")
        clickText(app.getString(R.string.action_reset))
        shows(app.getString(R.string.login_password_reset_successful))
        assertEquals(USER, server.outbox.single()["to"])
    }

    @Test
    fun register() {
        launch()
        chooseWorkspace()
        click(R.id.register)
        type(R.id.register_first_name_edit_text, "New")
        type(R.id.register_last_name_edit_text, "Person")
        type(R.id.register_email_edit_text, "new.person")
        type(R.id.register_password_edit_text, "pass-3")
        type(R.id.register_password_confirm_edit_text, "pass-3")
        // An address without a domain is refused on the form, and no user by that name reaches the
        // server.
        click(R.id.register_button)
        shows(app.getString(R.string.register_email_invalid))
        assertNull(server.user("new.person"))

        type(R.id.register_email_edit_text, "new.person@acme.example")
        click(R.id.register_button)
        // Waits 300 ms of real time, not looper time, before reading the new user from the server;
        // the stored full name joins the first and last names with a space.
        Thread.sleep(300)
        assertEquals("New Person", server.user("new.person@acme.example")!!["fullname"])
        // Back on the login form, with the message about the e-mail sent
        assertTrue(find<View>(R.id.login_button) != null)
        shows(app.getString(R.string.register_email_sent))
    }

    @Test
    fun singleSignOn() {
        launch()
        chooseWorkspace()
        type(R.id.login_email_edit_text, USER)
        click(R.id.sso_switch)
        click(R.id.sso_button)
        assertTrue(activity is SSOActivity)
        // The SSO URL is the tenant's passthrough login path, with the typed email as its query
        // parameter.
        val url = activity.intent.getStringExtra(LoginFragment.Keys.SSO_URL)!!
        assertEquals("https://app-local.example/server/sso/saml2/login_passthrough?email=$USER", url)

        // The web view's part: the sign-in page (the stub serves http) leaves the session cookie
        val page = URL(url.replace("https:", "http:")).openConnection() as HttpURLConnection
        assertEquals(200, page.responseCode)
        // Only the name=value part of Set-Cookie, before the first semicolon, is stored in
        // CookieManager under the SSO URL, as a web view would keep it.
        CookieManager.getInstance().setCookie(url, page.getHeaderField("Set-Cookie").substringBefore(";"))
        // The SSO activity's content view holds the WebView as its first child; calling its
        // client's onPageFinished with the URL plays the end of the page load that the app reacts
        // to.
        val webView = activity.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as WebView }
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        follow()

        // No biometric offer: an SSO user has no password to keep
        assertTrue(screen(), activity is OnboardingActivity)
        assertTrue(PreferenceUtils.getSSOUser(app))
        assertFalse(PreferenceUtils.isLoggedOut(app))
    }
}
