/*
 * Supplies NetworkServiceAPI to dagger by asking the NetworkService module's provideAPI method for
 * it. The method is given a Gson, an OkHttpClient and a Context, each pulled from its provider on
 * every get.
 */
package com.gallaza.constellation.services.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkService_ProvideAPI$app_prodReleaseFactory implements Factory<NetworkServiceAPI> {
  /**
   * Every call goes to this one module object, which the factory holds for its whole life.
   */
  private final NetworkService module;

  private final Provider<com.google.gson.Gson> gsonProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Context> contextProvider;

  public NetworkService_ProvideAPI$app_prodReleaseFactory(NetworkService module, Provider<com.google.gson.Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkServiceAPI get() {
    // The factory keeps no result, so each get re-reads all three providers and asks the module
    // again.
    return provideInstance(module, gsonProvider, clientProvider, contextProvider);
  }

  public static NetworkService_ProvideAPI$app_prodReleaseFactory create(NetworkService module, Provider<com.google.gson.Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<Context> contextProvider) {
    return new NetworkService_ProvideAPI$app_prodReleaseFactory(module, gsonProvider, clientProvider, contextProvider);
  }

  public static NetworkServiceAPI provideInstance(NetworkService module, Provider<com.google.gson.Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<Context> contextProvider) {
    // The providers are read in the order gson, client, context, which matches the module method's
    // parameter order.
    return proxyProvideAPI$app_prodRelease(module, gsonProvider.get(), clientProvider.get(), contextProvider.get());
  }

  /**
   * The module's result is passed to Preconditions.checkNotNull together with a message saying this method may not
   * return null.
   */
  public static NetworkServiceAPI proxyProvideAPI$app_prodRelease(NetworkService instance, com.google.gson.Gson gson, OkHttpClient client, Context context) {
    // A null result makes checkNotNull throw a NullPointerException carrying this message, so
    // callers never receive a null API.
    return Preconditions.checkNotNull(instance.provideAPI$app_prodRelease(gson, client, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
