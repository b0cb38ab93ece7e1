/*
 * Shows the sign-in page full screen in a WebView and, after every page finishes loading, checks
 * whether sign-in is done. Only a screen started for a result runs that check. It closes once a
 * page on the start URL's host has cookies, which are passed to dataMediator with that page's URL
 * before the SSO flag is set.
 */
package com.gallaza.constellation.ui.onboarding

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gallaza.constellation.ui.BaseActivity
import com.gallaza.constellation.utils.PreferenceUtils
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Single sign-on in a web view: loads the "sso_url" extra. Started for a result by the login
 * screen, it hands the session cookies the sign-in left to the app's network client and returns
 * RESULT_OK, so the login that follows runs in that session. Started to sign out, it only shows
 * the page.
 */
class SSOActivity : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // callingActivity is null when the screen was opened with plain startActivity, as
                // for sign-out, so the page then never closes the screen itself.
                if (callingActivity != null && url != null) {
                    finishIfSignedIn(url)
                }
            }
        }
        webView.loadUrl(intent.getStringExtra(LoginFragment.Keys.SSO_URL) ?: "")
    }

    private fun finishIfSignedIn(url: String) {
        val httpUrl = url.toHttpUrlOrNull() ?: return
        // The identity provider's own pages may hold cookies before the user signs in; the session
        // is the one the sign-in leaves on the app's server
        if (httpUrl.host != intent.getStringExtra(LoginFragment.Keys.SSO_URL)?.toHttpUrlOrNull()?.host) return
        // getCookie gives one header-style string such as "sid=abc; lang=en", split here into
        // "sid=abc" and "lang=en"; Cookie.parse returns null for a piece it can't read, and
        // mapNotNull drops it.
        val cookies = CookieManager.getInstance().getCookie(url)
            ?.split(";")
            ?.mapNotNull { Cookie.parse(httpUrl.resolve("/")!!, it.trim()) } // the page's cookies hold for the whole site
        if (cookies.isNullOrEmpty()) return

        dataMediator.addCookies(httpUrl, cookies)
        // An SSO user has no password here: no biometric offer, and logout goes through the browser
        PreferenceUtils.setSSOUser(this, true)
        setResult(RESULT_OK)
        finish()
    }
}
