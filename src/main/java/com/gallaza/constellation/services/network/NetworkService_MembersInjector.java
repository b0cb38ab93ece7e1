/*
 * Fills an existing NetworkService after construction, taking each dependency from a provider.
 * injectMembers first writes the cookieJar and api fields, then calls providesNetworkService and
 * provideClient with values pulled from the providers. The two method calls come after the field
 * writes, so those methods can already see both fields. The values returned by those calls are
 * dropped. The static inject helpers let other code perform one step at a time on an instance.
 */
package com.gallaza.constellation.services.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkService_MembersInjector implements MembersInjector<NetworkService> {
  /**
   * One provider per dependency. Each get on a provider can yield a new object unless that
   * provider is scoped.
   */
  private final Provider<ClearableCookieJar> cookieJarProvider;

  private final Provider<NetworkServiceAPI> apiProvider;

  private final Provider<ProgressResponseBody.Listener> listenerProvider;

  private final Provider<NetworkService.ApplicationInterceptor> applicationInterceptorProvider;

  private final Provider<Context> contextProvider;

  public NetworkService_MembersInjector(Provider<ClearableCookieJar> cookieJarProvider,
      Provider<NetworkServiceAPI> apiProvider, Provider<ProgressResponseBody.Listener> listenerProvider,
      Provider<NetworkService.ApplicationInterceptor> applicationInterceptorProvider,
      Provider<Context> contextProvider) {
    this.cookieJarProvider = cookieJarProvider;
    this.apiProvider = apiProvider;
    this.listenerProvider = listenerProvider;
    this.applicationInterceptorProvider = applicationInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<NetworkService> create(
      Provider<ClearableCookieJar> cookieJarProvider, Provider<NetworkServiceAPI> apiProvider,
      Provider<ProgressResponseBody.Listener> listenerProvider,
      Provider<NetworkService.ApplicationInterceptor> applicationInterceptorProvider,
      Provider<Context> contextProvider) {
    return new NetworkService_MembersInjector(cookieJarProvider, apiProvider, listenerProvider, applicationInterceptorProvider, contextProvider);
  }

  @Override
  public void injectMembers(NetworkService instance) {
    // cookieJarProvider.get() runs three times and apiProvider.get() twice in this method. With
    // unscoped providers, the field and the later arguments can therefore be different instances.
    injectCookieJar(instance, cookieJarProvider.get());
    injectApi(instance, apiProvider.get());
    // The NetworkService returned here is discarded, so only whatever the call does to instance
    // remains.
    injectProvidesNetworkService(instance, cookieJarProvider.get(), apiProvider.get());
    injectProvideClient$app_prodRelease(instance, listenerProvider.get(), cookieJarProvider.get(), applicationInterceptorProvider.get(), contextProvider.get());
  }

  public static void injectCookieJar(NetworkService instance, ClearableCookieJar cookieJar) {
    // This assigns the field directly, so cookieJar and api must not be private in NetworkService.
    instance.cookieJar = cookieJar;
  }

  public static void injectApi(NetworkService instance, NetworkServiceAPI api) {
    instance.api = api;
  }

  public static NetworkService injectProvidesNetworkService(NetworkService instance,
      ClearableCookieJar cookieJar, NetworkServiceAPI api) {
    return instance.providesNetworkService(cookieJar, api);
  }

  /**
   * Returns the module's client. injectMembers ignores that value, so the client built during
   * injection is not stored here.
   */
  public static OkHttpClient injectProvideClient$app_prodRelease(NetworkService instance,
      ProgressResponseBody.Listener listener, ClearableCookieJar jar,
      NetworkService.ApplicationInterceptor interceptor, Context context) {
    return instance.provideClient$app_prodRelease(listener, jar, interceptor, context);
  }
}
