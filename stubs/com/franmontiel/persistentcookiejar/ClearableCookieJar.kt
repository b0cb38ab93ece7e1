// Replacement for the PersistentCookieJar library (franmontiel), which no registry here serves:
// the cookie-jar type the network code is typed against, an OkHttp CookieJar that can also be
// emptied.
package com.franmontiel.persistentcookiejar

import okhttp3.CookieJar

interface ClearableCookieJar : CookieJar {
    /** Drops the cookies that live only in memory (session cookies) and reloads the stored ones. */
    fun clearSession()

    /** Drops every cookie, in memory and in storage. */
    fun clear()
}
