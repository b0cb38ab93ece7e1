package com.gallaza.constellation.services.network;

import android.content.Context;

import g.c.b;
import g.c.d_2;

import l.a.a;

import m.z;

/**
 * No API instance is kept. Every get() reads the Gson, client and context providers again and asks
 * the module anew.
 */
public final class NetworkService_ProvideAPI$app_prodReleaseFactory implements b<NetworkServiceAPI> {
  private final NetworkService module;

  private final a<com.google.gson.Gson> gsonProvider;

  private final a<z> clientProvider;

  private final a<Context> contextProvider;

  public NetworkService_ProvideAPI$app_prodReleaseFactory(NetworkService module, a<com.google.gson.Gson> gsonProvider, a<z> clientProvider, a<Context> contextProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkServiceAPI get() {
    return provideInstance(module, gsonProvider, clientProvider, contextProvider);
  }

  public static NetworkService_ProvideAPI$app_prodReleaseFactory create(NetworkService module, a<com.google.gson.Gson> gsonProvider, a<z> clientProvider, a<Context> contextProvider) {
    return new NetworkService_ProvideAPI$app_prodReleaseFactory(module, gsonProvider, clientProvider, contextProvider);
  }

  public static NetworkServiceAPI provideInstance(NetworkService module, a<com.google.gson.Gson> gsonProvider, a<z> clientProvider, a<Context> contextProvider) {
    return proxyProvideAPI$app_prodRelease(module, gsonProvider.get(), clientProvider.get(), contextProvider.get());
  }

  /**
   * The module's result is passed to d_2.a together with a message saying this method may not
   * return null.
   */
  public static NetworkServiceAPI proxyProvideAPI$app_prodRelease(NetworkService instance, com.google.gson.Gson gson, z client, Context context) {
    return d_2.a(instance.provideAPI$app_prodRelease(gson, client, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
