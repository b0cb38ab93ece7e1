/*
 * Declares the backend endpoints as a Retrofit interface, so Retrofit turns each method into an
 * HTTP request. Most methods return a Call for the caller to run, while register, shareSquintem,
 * tenantSSO and getAttachedFileRx return RxJava types and need an RxJava call adapter. Apart from
 * tenantSSO and the raw-body methods, replies come back as loose string-keyed maps. The collection
 * methods take the collection name as a path segment, so one set of CRUD calls serves every
 * collection.
 */
package com.gallaza.constellation.services.network

import com.gallaza.constellation.ui.onboarding.TenantModel
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

// Typealiases to keep code neat
typealias MapOfStringAny = Map<String, @JvmSuppressWildcards Any>
typealias MapOfStringAnyNullable = Map<String, @JvmSuppressWildcards Any?>

/**
 * The backend's REST calls, relative to the base URL NetworkService builds (http(s)://host/server/).
 * Bodies are JSON through Gson; the session travels in cookies.
 */
interface NetworkServiceAPI {

    // Session

    @Gson
    @POST("login")
    fun login(@Body credentials: MapOfStringAny): Call<MapOfStringAny>

    @Gson
    @GET("logout")
    fun logout(): Call<MapOfStringAny>

    @Gson
    @POST("reset")
    fun reset(@Body info: Map<String, String>): Call<MapOfStringAny>

    // A Response<ResponseBody> reaches the subscriber for any HTTP status, so the caller reads the
    // status code and raw body itself, and only transport failures arrive as errors.
    @Gson
    @POST("register")
    fun register(@Body info: MapOfStringAnyNullable): Observable<Response<ResponseBody>>

    // Tenant and account

    @Gson
    @GET("tenant")
    fun tenantSSO(): Single<TenantModel>

    @Gson
    @GET("tenant/name")
    fun getTenantName(@Query("username") username: String): Call<MapOfStringAny>

    // The @get: targets put these annotations on the generated getTenantSettings() getter, which
    // is the method Retrofit reads.
    @get:Gson
    @get:GET("tenant/settings")
    val tenantSettings: Call<MapOfStringAny>

    @get:Gson
    @get:GET("account/settings")
    val userSettings: Call<MapOfStringAny>

    @Gson
    @PUT("account/settings")
    fun updateUserSettings(@Body setDictionary: MapOfStringAnyNullable): Call<MapOfStringAny>

    @get:Gson
    @get:GET("account/groups")
    val rolesGroups: Call<MapOfStringAny>

    @get:Gson
    @get:GET("accounts")
    val accounts: Call<MapOfStringAny>

    // Collections

    @Gson
    @GET("columns/{collection}")
    fun getColumns(@Path("collection") collection: String, @QueryMap choices: MapOfStringAny): Call<MapOfStringAny>

    @Gson
    @GET("{collection}")
    fun getObjects(@Path("collection") collection: String, @QueryMap query: MapOfStringAny): Call<MapOfStringAny>

    // Path values bind by name, not by position, so putting id first still yields the URL
    // {collection}/{id}.
    @Gson
    @GET("{collection}/{id}")
    fun getObject(@Path("id") id: String, @Path("collection") collection: String, @QueryMap query: MapOfStringAny): Call<MapOfStringAny>

    @Gson
    @POST("{collection}")
    fun createObject(@Path("collection") collection: String, @Body json: MapOfStringAnyNullable): Call<MapOfStringAny>

    @Gson
    @PUT("{collection}/{id}")
    fun update(@Path("collection") collection: String, @Path("id") id: String, @Body setDictionary: MapOfStringAnyNullable): Call<MapOfStringAny>

    @Gson
    @DELETE("{collection}/{id}")
    fun deleteObject(@Path("collection") collection: String, @Path("id") id: String): Call<MapOfStringAny>

    @Gson
    @POST("squintems/{id}/share")
    fun shareSquintem(@Path("id") squintemId: String, @Body info: MapOfStringAnyNullable): Observable<Response<ResponseBody>>

    // Attachments

    @GET("attached_files/{id}")
    fun getAttachedFileRx(@Path("id") fileId: String): Observable<Response<ResponseBody>>
}
