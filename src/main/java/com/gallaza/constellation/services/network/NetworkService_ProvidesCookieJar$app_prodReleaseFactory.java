package com.gallaza.constellation.services.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import g.c.b;
import g.c.d_2;

import l.a.a;

/**
 * Depends only on the context provider. Each get() calls the module anew, so sharing one jar is up
 * to the module or whatever wraps this factory.
 */
public final class NetworkService_ProvidesCookieJar$app_prodReleaseFactory implements b<ClearableCookieJar> {
  private final NetworkService module;

  private final a<Context> contextProvider;

  public NetworkService_ProvidesCookieJar$app_prodReleaseFactory(NetworkService module, a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClearableCookieJar get() {
    return provideInstance(module, contextProvider);
  }

  public static NetworkService_ProvidesCookieJar$app_prodReleaseFactory create(NetworkService module, a<Context> contextProvider) {
    return new NetworkService_ProvidesCookieJar$app_prodReleaseFactory(module, contextProvider);
  }

  public static ClearableCookieJar provideInstance(NetworkService module, a<Context> contextProvider) {
    return proxyProvidesCookieJar$app_prodRelease(module, contextProvider.get());
  }

  public static ClearableCookieJar proxyProvidesCookieJar$app_prodRelease(NetworkService instance,
      Context context) {
    return d_2.a(instance.providesCookieJar$app_prodRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
