/*
 * Builds NetworkService.ApplicationInterceptor instances for dagger, each from a Context that is
 * taken from the supplied provider at the moment get is called.
 */
package com.gallaza.constellation.services.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkService_ApplicationInterceptor_Factory implements Factory<NetworkService.ApplicationInterceptor> {
  private final Provider<Context> contextProvider;

  public NetworkService_ApplicationInterceptor_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkService.ApplicationInterceptor get() {
    // Every get creates a new interceptor, because nothing is cached in this factory.
    return provideInstance(contextProvider);
  }

  public static NetworkService_ApplicationInterceptor_Factory create(Provider<Context> contextProvider) {
    return new NetworkService_ApplicationInterceptor_Factory(contextProvider);
  }

  public static NetworkService.ApplicationInterceptor provideInstance(Provider<Context> contextProvider) {
    // The Context is fetched once per call, so the provider's scoping decides whether interceptors
    // share one Context.
    return new NetworkService.ApplicationInterceptor(contextProvider.get());
  }

  /**
   * Callers that already hold a Context can use this to skip the provider entirely.
   */
  public static NetworkService.ApplicationInterceptor newApplicationInterceptor(Context context) {
    return new NetworkService.ApplicationInterceptor(context);
  }
}
