package com.gallaza.constellation.services.network;

import android.content.Context;

import g.c.b;

import l.a.a;

/**
 * Holds no instance. Every get() reads the context again and constructs a new interceptor.
 */
public final class NetworkService_ApplicationInterceptor_Factory implements b<NetworkService.ApplicationInterceptor> {
  private final a<Context> contextProvider;

  public NetworkService_ApplicationInterceptor_Factory(a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkService.ApplicationInterceptor get() {
    return provideInstance(contextProvider);
  }

  public static NetworkService_ApplicationInterceptor_Factory create(a<Context> contextProvider) {
    return new NetworkService_ApplicationInterceptor_Factory(contextProvider);
  }

  public static NetworkService.ApplicationInterceptor provideInstance(a<Context> contextProvider) {
    return new NetworkService.ApplicationInterceptor(contextProvider.get());
  }

  /**
   * Takes the context directly, for callers that already hold one rather than a provider.
   */
  public static NetworkService.ApplicationInterceptor newApplicationInterceptor(Context context) {
    return new NetworkService.ApplicationInterceptor(context);
  }
}
