/*
 * Supplies a Retrofit instance by calling the module's provideRetrofit method with a Gson, an
 * OkHttpClient and a Context. Each of those is taken from its provider on every get. Like the API
 * factory, it depends on the Gson and client factories for its inputs, and it rejects a null
 * result.
 */
package com.gallaza.constellation.services.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkService_ProvideRetrofit$app_prodReleaseFactory implements Factory<Retrofit> {
  /**
   * This single module instance serves every get.
   */
  private final NetworkService module;

  private final Provider<com.google.gson.Gson> gsonProvider;

  /**
   * The OkHttpClient comes from this provider, so the client's configuration is set wherever the
   * provider gets it.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Context> contextProvider;

  public NetworkService_ProvideRetrofit$app_prodReleaseFactory(NetworkService module, Provider<com.google.gson.Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public Retrofit get() {
    // No result is stored, so repeated gets re-read the providers and call the module each time.
    return provideInstance(module, gsonProvider, okHttpClientProvider, contextProvider);
  }

  public static NetworkService_ProvideRetrofit$app_prodReleaseFactory create(NetworkService module, Provider<com.google.gson.Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<Context> contextProvider) {
    return new NetworkService_ProvideRetrofit$app_prodReleaseFactory(module, gsonProvider, okHttpClientProvider, contextProvider);
  }

  public static Retrofit provideInstance(NetworkService module, Provider<com.google.gson.Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider, Provider<Context> contextProvider) {
    // The providers are evaluated left to right: gson, then client, then context. A failure in an
    // earlier provider stops the later ones from running.
    return proxyProvideRetrofit$app_prodRelease(module, gsonProvider.get(), okHttpClientProvider.get(), contextProvider.get());
  }

  /**
   * The module receives gson, client and context in exactly this order, with Preconditions.checkNotNull applied to its
   * result.
   */
  public static Retrofit proxyProvideRetrofit$app_prodRelease(NetworkService instance, com.google.gson.Gson gson, OkHttpClient okHttpClient, Context context) {
    // A null Retrofit raises a NullPointerException with the message, so consumers can rely on a
    // non-null value.
    return Preconditions.checkNotNull(instance.provideRetrofit$app_prodRelease(gson, okHttpClient, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
