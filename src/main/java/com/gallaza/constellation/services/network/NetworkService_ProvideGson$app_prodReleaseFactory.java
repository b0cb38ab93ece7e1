/*
 * Supplies Gson from the module's provideGson method, which takes no arguments, so this factory
 * needs nothing but the module itself.
 */
package com.gallaza.constellation.services.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkService_ProvideGson$app_prodReleaseFactory implements Factory<com.google.gson.Gson> {
  private final NetworkService module;

  public NetworkService_ProvideGson$app_prodReleaseFactory(NetworkService module) {
    this.module = module;
  }

  @Override
  public com.google.gson.Gson get() {
    // Every get calls the module again. Whether the same Gson comes back is up to the module.
    return provideInstance(module);
  }

  public static NetworkService_ProvideGson$app_prodReleaseFactory create(NetworkService module) {
    return new NetworkService_ProvideGson$app_prodReleaseFactory(module);
  }

  public static com.google.gson.Gson provideInstance(NetworkService module) {
    return proxyProvideGson$app_prodRelease(module);
  }

  public static com.google.gson.Gson proxyProvideGson$app_prodRelease(NetworkService instance) {
    // A null Gson throws a NullPointerException here instead of being passed on to the API and
    // Retrofit factories.
    return Preconditions.checkNotNull(instance.provideGson$app_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
