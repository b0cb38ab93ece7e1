// Replacement for the PersistentCookieJar library (franmontiel), which no registry here serves:
// stores cookies in the app's SharedPreferences ("CookiePersistence"), one JSON entry per cookie
// keyed by its identity (name, domain, path, secure, host-only).
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import android.content.SharedPreferences
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import okhttp3.Cookie
import org.json.JSONObject

class SharedPrefsCookiePersistor(private val preferences: SharedPreferences) {

    constructor(context: Context) :
            this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE))

    /**
     * Each entry must be a String holding this JSON: any other value type or text throws here,
     * whereas the library stores its own serialized form and skips cookies it cannot decode.
     */
    fun loadAll(): List<Cookie> = preferences.all.values.map { decode(it as String) }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        for (cookie in cookies) {
            editor.putString(SetCookieCache.identity(cookie), encode(cookie))
        }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        for (cookie in cookies) {
            editor.remove(SetCookieCache.identity(cookie))
        }
        editor.apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    private fun encode(cookie: Cookie): String = JSONObject()
        .put("name", cookie.name)
        .put("value", cookie.value)
        .put("expiresAt", cookie.expiresAt)
        .put("domain", cookie.domain)
        .put("path", cookie.path)
        .put("secure", cookie.secure)
        .put("httpOnly", cookie.httpOnly)
        .put("hostOnly", cookie.hostOnly)
        .toString()

    private fun decode(json: String): Cookie {
        val o = JSONObject(json)
        return Cookie.Builder()
            .name(o.getString("name"))
            .value(o.getString("value"))
            .expiresAt(o.getLong("expiresAt"))
            .path(o.getString("path"))
            .apply {
                val domain = o.getString("domain")
                if (o.getBoolean("hostOnly")) hostOnlyDomain(domain) else domain(domain)
                if (o.getBoolean("secure")) secure()
                if (o.getBoolean("httpOnly")) httpOnly()
            }
            .build()
    }
}
