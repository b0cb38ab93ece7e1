package com.gallaza.constellation.services.network;

import android.content.Context;

import g.c.b;
import g.c.d_2;

import l.a.a;

import m.z;

import retrofit2.r;

/**
 * Each get() reads the Gson, client and context providers again and calls the module, so this
 * class never keeps a Retrofit instance.
 */
public final class NetworkService_ProvideRetrofit$app_prodReleaseFactory implements b<r> {
  private final NetworkService module;

  private final a<com.google.gson.Gson> gsonProvider;

  private final a<z> okHttpClientProvider;

  private final a<Context> contextProvider;

  public NetworkService_ProvideRetrofit$app_prodReleaseFactory(NetworkService module, a<com.google.gson.Gson> gsonProvider, a<z> okHttpClientProvider, a<Context> contextProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public r get() {
    return provideInstance(module, gsonProvider, okHttpClientProvider, contextProvider);
  }

  public static NetworkService_ProvideRetrofit$app_prodReleaseFactory create(NetworkService module, a<com.google.gson.Gson> gsonProvider, a<z> okHttpClientProvider, a<Context> contextProvider) {
    return new NetworkService_ProvideRetrofit$app_prodReleaseFactory(module, gsonProvider, okHttpClientProvider, contextProvider);
  }

  public static r provideInstance(NetworkService module, a<com.google.gson.Gson> gsonProvider, a<z> okHttpClientProvider, a<Context> contextProvider) {
    return proxyProvideRetrofit$app_prodRelease(module, gsonProvider.get(), okHttpClientProvider.get(), contextProvider.get());
  }

  /**
   * The module receives gson, client and context in exactly this order, with d_2.a applied to its
   * result.
   */
  public static r proxyProvideRetrofit$app_prodRelease(NetworkService instance, com.google.gson.Gson gson, z okHttpClient, Context context) {
    return d_2.a(instance.provideRetrofit$app_prodRelease(gson, okHttpClient, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
