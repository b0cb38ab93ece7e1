package com.gallaza.constellation.services.network;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import g.c.b;
import g.c.d_2;

import l.a.a;

/**
 * The module is itself a NetworkService and produces the instance supplied here from a jar and an
 * API. The members injector calls the same method but drops the result.
 */
public final class NetworkService_ProvidesNetworkServiceFactory implements b<NetworkService> {
  private final NetworkService module;

  private final a<ClearableCookieJar> cookieJarProvider;

  private final a<NetworkServiceAPI> apiProvider;

  public NetworkService_ProvidesNetworkServiceFactory(NetworkService module,
      a<ClearableCookieJar> cookieJarProvider, a<NetworkServiceAPI> apiProvider) {
    this.module = module;
    this.cookieJarProvider = cookieJarProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public NetworkService get() {
    return provideInstance(module, cookieJarProvider, apiProvider);
  }

  public static NetworkService_ProvidesNetworkServiceFactory create(NetworkService module,
      a<ClearableCookieJar> cookieJarProvider, a<NetworkServiceAPI> apiProvider) {
    return new NetworkService_ProvidesNetworkServiceFactory(module, cookieJarProvider, apiProvider);
  }

  public static NetworkService provideInstance(NetworkService module,
      a<ClearableCookieJar> cookieJarProvider, a<NetworkServiceAPI> apiProvider) {
    return proxyProvidesNetworkService(module, cookieJarProvider.get(), apiProvider.get());
  }

  public static NetworkService proxyProvidesNetworkService(NetworkService instance,
      ClearableCookieJar cookieJar, NetworkServiceAPI api) {
    return d_2.a(instance.providesNetworkService(cookieJar, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
