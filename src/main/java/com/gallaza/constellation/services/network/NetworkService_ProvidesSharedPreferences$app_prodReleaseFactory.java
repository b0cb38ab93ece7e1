/*
 * Supplies SharedPreferences by calling the module's providesSharedPreferences method. The only
 * input is an Application from the provider, not a plain Context.
 */
package com.gallaza.constellation.services.network;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkService_ProvidesSharedPreferences$app_prodReleaseFactory implements Factory<SharedPreferences> {
  private final NetworkService module;

  /**
   * Provides the Application object. This is the only dependency besides the module.
   */
  private final Provider<Application> applicationProvider;

  public NetworkService_ProvidesSharedPreferences$app_prodReleaseFactory(NetworkService module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // No caching happens here, so each get reaches the module again with a freshly fetched
    // Application.
    return provideInstance(module, applicationProvider);
  }

  public static NetworkService_ProvidesSharedPreferences$app_prodReleaseFactory create(
      NetworkService module, Provider<Application> applicationProvider) {
    return new NetworkService_ProvidesSharedPreferences$app_prodReleaseFactory(module, applicationProvider);
  }

  public static SharedPreferences provideInstance(NetworkService module,
      Provider<Application> applicationProvider) {
    // The Application is passed straight through to the proxy, which calls the module.
    return proxyProvidesSharedPreferences$app_prodRelease(module, applicationProvider.get());
  }

  public static SharedPreferences proxyProvidesSharedPreferences$app_prodRelease(
      NetworkService instance, Application application) {
    // A null SharedPreferences causes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providesSharedPreferences$app_prodRelease(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
