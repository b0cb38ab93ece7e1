/*
 * Supplies the ClearableCookieJar by calling the module's providesCookieJar method with a Context
 * from the provider. A null jar is turned into an exception.
 */
package com.gallaza.constellation.services.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkService_ProvidesCookieJar$app_prodReleaseFactory implements Factory<ClearableCookieJar> {
  private final NetworkService module;

  private final Provider<Context> contextProvider;

  public NetworkService_ProvidesCookieJar$app_prodReleaseFactory(NetworkService module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClearableCookieJar get() {
    // Each get calls the module again. Unless dagger scopes this binding, separate gets may return
    // separate jars.
    return provideInstance(module, contextProvider);
  }

  public static NetworkService_ProvidesCookieJar$app_prodReleaseFactory create(NetworkService module, Provider<Context> contextProvider) {
    return new NetworkService_ProvidesCookieJar$app_prodReleaseFactory(module, contextProvider);
  }

  public static ClearableCookieJar provideInstance(NetworkService module, Provider<Context> contextProvider) {
    // The Context is fetched just before the module call and is not kept by the factory.
    return proxyProvidesCookieJar$app_prodRelease(module, contextProvider.get());
  }

  public static ClearableCookieJar proxyProvidesCookieJar$app_prodRelease(NetworkService instance,
      Context context) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.providesCookieJar$app_prodRelease(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
