// Replacement for the PersistentCookieJar library (franmontiel), which no registry here serves:
// the in-memory cookie set. A cookie replaces the one with the same name, domain, path, secure and
// host-only flags, as a browser does.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache : Iterable<Cookie> {

    /**
     * Keeps cookies in arrival order, while the library's SetCookieCache holds a HashSet, whose
     * order is unspecified.
     */
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        for (cookie in newCookies) {
            val key = identity(cookie)
            // Removing first puts a replaced cookie at the end, in the order it was received.
            cookies.remove(key)
            cookies[key] = cookie
        }
    }

    fun clear() = cookies.clear()

    override fun iterator(): MutableIterator<Cookie> = cookies.values.iterator()

    companion object {
        internal fun identity(cookie: Cookie) = listOf(
            cookie.name, cookie.domain, cookie.path, cookie.secure, cookie.hostOnly
        ).joinToString("|")
    }
}
