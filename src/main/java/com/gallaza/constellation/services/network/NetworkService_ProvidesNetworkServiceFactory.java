/*
 * Supplies a NetworkService by calling providesNetworkService on an existing NetworkService module
 * with a cookie jar and an API instance. The module is itself a NetworkService, and the returned
 * object is whatever that method gives back. That method is also called, with its result dropped,
 * by the members injector.
 */
package com.gallaza.constellation.services.network;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkService_ProvidesNetworkServiceFactory implements Factory<NetworkService> {
  /**
   * The instance whose providesNetworkService method produces the result.
   */
  private final NetworkService module;

  private final Provider<ClearableCookieJar> cookieJarProvider;

  private final Provider<NetworkServiceAPI> apiProvider;

  public NetworkService_ProvidesNetworkServiceFactory(NetworkService module,
      Provider<ClearableCookieJar> cookieJarProvider, Provider<NetworkServiceAPI> apiProvider) {
    this.module = module;
    this.cookieJarProvider = cookieJarProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public NetworkService get() {
    // Each get fetches a cookie jar and an API anew and calls the module again.
    return provideInstance(module, cookieJarProvider, apiProvider);
  }

  public static NetworkService_ProvidesNetworkServiceFactory create(NetworkService module,
      Provider<ClearableCookieJar> cookieJarProvider, Provider<NetworkServiceAPI> apiProvider) {
    return new NetworkService_ProvidesNetworkServiceFactory(module, cookieJarProvider, apiProvider);
  }

  public static NetworkService provideInstance(NetworkService module,
      Provider<ClearableCookieJar> cookieJarProvider, Provider<NetworkServiceAPI> apiProvider) {
    // The cookie jar is read before the API, so any work done by those providers happens in that
    // order.
    return proxyProvidesNetworkService(module, cookieJarProvider.get(), apiProvider.get());
  }

  public static NetworkService proxyProvidesNetworkService(NetworkService instance,
      ClearableCookieJar cookieJar, NetworkServiceAPI api) {
    // A null result throws a NullPointerException with the message instead of being returned.
    return Preconditions.checkNotNull(instance.providesNetworkService(cookieJar, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
