package com.gallaza.constellation.services.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import g.c.b;
import g.c.d_2;

import l.a.a;

import m.z;

/**
 * Nothing is cached. Each get() reads all four providers again and asks the module for a client.
 */
public final class NetworkService_ProvideClient$app_prodReleaseFactory implements b<z> {
  private final NetworkService module;

  private final a<ProgressResponseBody.Listener> listenerProvider;

  private final a<ClearableCookieJar> cookieJarProvider;

  private final a<NetworkService.ApplicationInterceptor> applicationInterceptorProvider;

  private final a<Context> contextProvider;

  public NetworkService_ProvideClient$app_prodReleaseFactory(NetworkService module, a<ProgressResponseBody.Listener> listenerProvider, a<ClearableCookieJar> cookieJarProvider, a<NetworkService.ApplicationInterceptor> applicationInterceptorProvider, a<Context> contextProvider) {
    this.module = module;
    this.listenerProvider = listenerProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.applicationInterceptorProvider = applicationInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public z get() {
    return provideInstance(module, listenerProvider, cookieJarProvider, applicationInterceptorProvider, contextProvider);
  }

  public static NetworkService_ProvideClient$app_prodReleaseFactory create(NetworkService module, a<ProgressResponseBody.Listener> listenerProvider, a<ClearableCookieJar> cookieJarProvider, a<NetworkService.ApplicationInterceptor> applicationInterceptorProvider, a<Context> contextProvider) {
    return new NetworkService_ProvideClient$app_prodReleaseFactory(module, listenerProvider, cookieJarProvider, applicationInterceptorProvider, contextProvider);
  }

  public static z provideInstance(NetworkService module, a<ProgressResponseBody.Listener> listenerProvider, a<ClearableCookieJar> cookieJarProvider, a<NetworkService.ApplicationInterceptor> applicationInterceptorProvider, a<Context> contextProvider) {
    // The arguments follow the module method's order: listener, jar, interceptor, context. The
    // members injector also calls this module method, so one injection plus one get() invokes it
    // twice.
    return proxyProvideClient$app_prodRelease(module, listenerProvider.get(), cookieJarProvider.get(), applicationInterceptorProvider.get(), contextProvider.get());
  }

  /**
   * As in the other module factories, the result goes through d_2.a with the non-null message.
   */
  public static z proxyProvideClient$app_prodRelease(NetworkService instance, ProgressResponseBody.Listener listener, ClearableCookieJar jar, NetworkService.ApplicationInterceptor applicationInterceptor, Context context) {
    return d_2.a(instance.provideClient$app_prodRelease(listener, jar, applicationInterceptor, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
