/*
 * Builds and holds the Retrofit API used for server calls, wiring an OkHttp client with a
 * persistent cookie jar, header-adding interceptors, logging and optional download progress. The
 * cookie jar and API are stored by providesNetworkService, which must run before any method that
 * reads this.cookieJar. Each request passes ApplicationInterceptor first, then
 * AddCookiesInterceptor, then the logger. When a progress listener is given, NetworkInterceptor
 * also runs on the network side. The base URL comes from a cached host name, and changing the host
 * through setHostName or updateHostNameWithPreference rebuilds the stored API so later calls
 * target the new server.
 */
package com.gallaza.constellation.services.network

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.preference.PreferenceManager
import com.franmontiel.persistentcookiejar.ClearableCookieJar
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.gallaza.constellation.BuildConfig
import com.gallaza.constellation.utils.PreferenceUtils
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.io.IOException
import java.net.HttpCookie
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.Response
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class NetworkService {

    /**
     * Network interceptor that wraps each response body in ProgressResponseBody so the listener
     * hears about bytes as they are read; provideClient adds it only when a listener is given.
     */
    class NetworkInterceptor(private val listener : ProgressResponseBody.Listener): Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalResponse = chain.proceed(chain.request())
            return originalResponse.newBuilder()
                .body(ProgressResponseBody(originalResponse.body!!, listener))
                .build()
        }
    }

    /**
     * Application interceptor that clears the SSO and login flags on 401 and, on 403, retries once
     * with a CSRF header. The retry goes downstream through chain.proceed and does not pass
     * through this interceptor again, so a second 403 is returned as is.
     */
    class ApplicationInterceptor(private val context : Context): Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val response = chain.proceed(request)

            // Check if user is no longer logged in, mark for logout
            if (response.code == 401) {
                PreferenceUtils.setSSOUser(context, false)
                PreferenceUtils.setIsLoggedOut(context, true)
            } else if (response.code == 403) {
                // On 403, resubmit the request with the CSRF token taken from the response cookies.
                var cookieString = "";
                // Only the first cookie parsed from each Set-Cookie header is checked, and the
                // loop stops at the first one named csrf_token; HttpCookie.parse throws
                // IllegalArgumentException on a header it cannot parse.
                for (header in response.headers("set-cookie")) {
                    val cookies = HttpCookie.parse(header)
                    if (cookies.size > 0 && "csrf_token" == cookies[0].name) {
                        cookieString = cookies[0].value
                        break
                    }
                }

                // If there is csrf_token, add token as a header and resubmit request.
                if (cookieString.isNotBlank()) {
                    val builder = chain.request().newBuilder()
                    // Referer is set to the original request URL alongside the token. Because
                    // AddCookiesInterceptor sits after this one, the retried request gets its
                    // Cookie header added again.
                    builder.addHeader("Referer", chain.request().url.toString())
                    builder.addHeader("X-CSRFToken", cookieString)
                    // The 403 response is closed first: OkHttp sends no new request while it is open.
                    response.close()
                    return chain.proceed(builder.build())
                }
            }

            // Any other code, a 401, or a 403 without a non-blank csrf_token value returns the
            // original response unchanged.
            return response
        }
    }


    /**
     * Set by providesNetworkService; reading it earlier throws
     * UninitializedPropertyAccessException in makeTrackableRequestsAPI, downloadCollection and
     * recreateNetworkService.
     */
    lateinit var cookieJar : ClearableCookieJar
    /**
     * The shared API instance, replaced by recreateNetworkService whenever the host changes.
     */
    lateinit var api : NetworkServiceAPI
    /**
     * Cached host name; while blank, getHostName tries to fill it on each call.
     */
    private var _hostName: String = ""


    companion object {

        // Check network availability
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // Returns false when there is no active network, since activeNetworkInfo is nullable.
            return activeNetworkInfo?.isConnectedOrConnecting ?: false
        }
    }


    /**
     * Inner class so it can call makeCookieString on the owning NetworkService. It adds a Cookie
     * header to every request, even when the jar yields no cookies and the value is empty.
     */
    inner class AddCookiesInterceptor(var context: Context, private val cookieJar: ClearableCookieJar) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {

            val builder = chain.request().newBuilder()
            builder.addHeader("Cookie",makeCookieString(context, cookieJar, chain.request().url))

            return chain.proceed(builder.build())
        }
    }



    // Takes the cookie jar and turns it into a string
    fun makeCookieString(context: Context, cookieJar: ClearableCookieJar, url: HttpUrl) : String {
        // Uses the cookies the jar matches for the URL, so an empty jar gives an empty string. As
        // a side effect it may store a cookie expiry time in preferences.
        val cookieCollection = cookieJar.loadForRequest(url)
        val cookieString = StringBuilder()
        for (i in cookieCollection.indices) {
            // Get the cookie.
            val eachCookie = cookieCollection[i]

            // Add cookie to string.
            cookieString.append(eachCookie.name)
            cookieString.append("=")
            cookieString.append(eachCookie.value)

            // Format cookies for http header.
            if (i < cookieCollection.size - 1) {
                // The separator is skipped after the last cookie, so cookies a=1 and b=2 give
                // "a=1; b=2" with no trailing separator.
                cookieString.append("; ")
            }

            // Store the cookie's expiration time if it is not earlier than the stored one.
            if (eachCookie.expiresAt.toString() >= PreferenceUtils.getCookieExpiredTime(context).toString() &&
                eachCookie.expiresAt != 253402300799999L) {
                // A cookie whose expiresAt equals the fixed value above is never stored; the
                // comparison is made on the string forms of the two values.
                PreferenceUtils.setCookieExpiredTime(context,eachCookie.expiresAt.toString())
            }
        }

        return cookieString.toString()
    }

    /**
     * Builds a new API, separate from the stored api field, whose client reports download progress
     * to listener when it is non-null.
     */
    fun makeTrackableRequestsAPI(context: Context, listener: ProgressResponseBody.Listener?): NetworkServiceAPI {
        val gson = provideGson()
        val cookieJar = this.cookieJar
        val client = provideClient(listener, cookieJar, ApplicationInterceptor(context), context)
        return provideAPI(gson, client, context)
    }

    internal fun provideAPI(gson: Gson, client: OkHttpClient, context: Context): NetworkServiceAPI {
        // If the JSON media type cannot be parsed, the return inside run exits provideAPI early.
        val mediaType = "application/json".toMediaTypeOrNull() ?: run {
            Timber.d("Could not parse MediaType. Using dummy network API")
            return Retrofit.Builder().build().create(NetworkServiceAPI::class.java)
        }
        // The base URL is read from the current host name at build time, so a host change needs a
        // rebuilt API. The kotlinx Json here accepts loose input and ignores unknown keys.
        return Retrofit.Builder()
            .baseUrl(getBaseUrl(context))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                QualifiedTypeConverterFactory(
                    jsonConverterFactory = GsonConverterFactory.create(gson),
                    // non-json types will be served by kotlinx.serialization
                    nonJsonConverterFactory =
                    Json { isLenient = true; ignoreUnknownKeys = true }.asConverterFactory(mediaType)
                )
            )
            .client(client)
            .build()
            .create(NetworkServiceAPI::class.java)
    }


    internal fun provideClient(listener: ProgressResponseBody.Listener?,
                               cookieJar: ClearableCookieJar,
                               applicationInterceptor: ApplicationInterceptor,
                               context: Context
    ): OkHttpClient{
        // The cookieJar on the client also saves Set-Cookie headers from responses, and these
        // later fill AddCookiesInterceptor's header.
        val builder = OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)

        // Application interceptors run in the order added, so ApplicationInterceptor wraps the
        // cookie interceptor and the logger and sees their final response.
        builder.addInterceptor(applicationInterceptor)
        builder.addInterceptor(AddCookiesInterceptor(context, cookieJar))
        // The developer settings' logging level, read again each time the client is rebuilt
        builder.addInterceptor(HttpLoggingInterceptor { Timber.tag("OkHttp").d(it) }
            .setLevel(HttpLoggingInterceptor.Level.valueOf(PreferenceUtils.getLoggingLevel(context) ?: "HEADERS")))

        // Level.valueOf above throws if the stored name is not a Level constant, and a null
        // preference falls back to HEADERS. The progress interceptor is added as a network
        // interceptor only when a listener is given, and there it sees each network response,
        // including redirects.
        return if (listener == null) {
            builder.build()
        } else {
            builder.addNetworkInterceptor(NetworkInterceptor(listener))
            builder.build()
        }
    }

    fun downloadCollection(
        collection: String,
        query: Map<String, String>,
        listener: ProgressResponseBody.Listener?,
        context: Context
    ): Call<Map<String, Any>> {
        val gson = provideGson()
        val cookieJar = this.cookieJar
        val applicationInterceptor = ApplicationInterceptor(context)
        val client = provideClient(listener, cookieJar, applicationInterceptor, context)
        // A new client and API are built for each call so the listener is attached. The returned
        // Call is not executed here and runs only when the caller executes or enqueues it.
        val api = provideAPI(gson, client, context)
        return api.getObjects(collection, query)
    }


    /**
     * Lenient parsing accepts loosely formed JSON, and serializeNulls writes null fields instead
     * of dropping them.
     */
    internal fun provideGson(): Gson {
        return GsonBuilder()
            .setLenient()
            .serializeNulls()
            .create()
    }

    /**
     * Always returns null, so a client built with it adds no progress interceptor.
     */
    internal fun provideProgressResponseBodyListener(): ProgressResponseBody.Listener? {
        return null
    }

    /**
     * Cookies are cached in memory and persisted through SharedPreferences, so they survive app
     * restarts.
     */
    internal fun providesCookieJar(context: Context): ClearableCookieJar {
        return PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context))
    }

    internal fun providesSharedPreferences(application: Application): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(application)
    }

    /**
     * Stores the jar and API on this instance and returns it; this must run before any method that
     * reads cookieJar.
     */
    fun providesNetworkService(
        cookieJar: ClearableCookieJar,
        api: NetworkServiceAPI
    ): NetworkService {
        this.cookieJar = cookieJar
        this.api = api
        return this
    }

    /**
     * Replaces the stored api with one built without a progress listener, picking up the current
     * host name and logging level.
     */
    fun recreateNetworkService(context: Context) {
        val gson = provideGson()
        val cookieJar = this.cookieJar
        val client = provideClient(null, cookieJar, ApplicationInterceptor(context), context)
        val api = provideAPI(gson, client, context)
        this.api = api
    }

    /**
     * Unlike provideAPI, this Retrofit has only the Gson converter and no RxJava2 call adapter.
     */
    internal fun provideRetrofit(gson: Gson, okHttpClient: OkHttpClient, context: Context): Retrofit {
        return Retrofit.Builder()
            .baseUrl(getBaseUrl(context))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
    }

    fun getHostName(context: Context): String {
        // A non-blank cached value is reused, and it is changed only by setHostName or
        // updateHostNameWithPreference.
        if (_hostName.isBlank()) {
            val packageName = BuildConfig.FLAVOR
            val prefHostName = PreferenceUtils.getDevHostName(context)
            // Only the prod flavor sets a host here, choosing the dev host when the preference is
            // true. Any other flavor leaves _hostName blank, so each call checks again.
            when (packageName) {
                "prod" -> _hostName = when(prefHostName) {
                    true -> "app-dev.service.example"
                    else -> "app.service.example"
                }
            }
            Timber.i("Initiate host name: $_hostName")
        }
        return this._hostName
    }

    /**
     * Sets the host directly, without the flavor check, then rebuilds the stored API so later
     * calls use it.
     */
    fun setHostName(hostName: String, context: Context) {
        this._hostName = hostName
        Timber.i("Updated host name: $hostName")
        recreateNetworkService(context);
    }

    fun updateHostNameWithPreference(context: Context) {
        this._hostName = when (PreferenceUtils.getDevHostName(context)) {
            true -> "app-dev.service.example"
            else -> "app.service.example"
        };

        Timber.i("Update host name with preference: $_hostName")

        // _hostName is already set above; setHostName sets it again, logs it, and rebuilds the
        // API.
        setHostName(this._hostName, context);
    }

    fun getBaseUrl(context: Context): String {
        val hostName = this.getHostName(context)
        // Hosts listed in HostName.HTTP_HOST_NAMES use plain http, and every other host uses
        // https.
        val scheme = when (HostName.HTTP_HOST_NAMES.contains(hostName)) {
            true -> "http"
            else -> "https"
        }
        val builder = Uri.Builder()
        builder.scheme(scheme).authority(hostName).path("server/")
        val baseUrl = builder.build().toString()

        Timber.i("Base URL: $baseUrl")

        return baseUrl
    }
}
