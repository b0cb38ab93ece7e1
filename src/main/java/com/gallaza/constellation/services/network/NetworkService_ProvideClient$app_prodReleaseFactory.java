/*
 * Supplies an OkHttpClient by passing a progress listener, a cookie jar, an application
 * interceptor and a Context to the module's provideClient method. The factory keeps the module and
 * four providers. get reads all four providers through provideInstance and hands the values to the
 * static proxy, which checks the result. The listener comes from a factory that skips its own null
 * check, so a null listener can reach the module through here.
 */
package com.gallaza.constellation.services.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkService_ProvideClient$app_prodReleaseFactory implements Factory<OkHttpClient> {
  /**
   * The module whose provideClient method builds the client. It is shared by every get.
   */
  private final NetworkService module;

  private final Provider<ProgressResponseBody.Listener> listenerProvider;

  private final Provider<ClearableCookieJar> cookieJarProvider;

  private final Provider<NetworkService.ApplicationInterceptor> applicationInterceptorProvider;

  private final Provider<Context> contextProvider;

  public NetworkService_ProvideClient$app_prodReleaseFactory(NetworkService module, Provider<ProgressResponseBody.Listener> listenerProvider, Provider<ClearableCookieJar> cookieJarProvider, Provider<NetworkService.ApplicationInterceptor> applicationInterceptorProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.listenerProvider = listenerProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.applicationInterceptorProvider = applicationInterceptorProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // No caching happens here, so each get yields whatever the module returns for freshly fetched
    // arguments.
    return provideInstance(module, listenerProvider, cookieJarProvider, applicationInterceptorProvider, contextProvider);
  }

  public static NetworkService_ProvideClient$app_prodReleaseFactory create(NetworkService module, Provider<ProgressResponseBody.Listener> listenerProvider, Provider<ClearableCookieJar> cookieJarProvider, Provider<NetworkService.ApplicationInterceptor> applicationInterceptorProvider, Provider<Context> contextProvider) {
    return new NetworkService_ProvideClient$app_prodReleaseFactory(module, listenerProvider, cookieJarProvider, applicationInterceptorProvider, contextProvider);
  }

  public static OkHttpClient provideInstance(NetworkService module, Provider<ProgressResponseBody.Listener> listenerProvider, Provider<ClearableCookieJar> cookieJarProvider, Provider<NetworkService.ApplicationInterceptor> applicationInterceptorProvider, Provider<Context> contextProvider) {
    // The arguments are read in the order listener, jar, interceptor, context. If a provider
    // throws, the module is never called.
    return proxyProvideClient$app_prodRelease(module, listenerProvider.get(), cookieJarProvider.get(), applicationInterceptorProvider.get(), contextProvider.get());
  }

  /**
   * As in the other module factories, the result goes through Preconditions.checkNotNull with the non-null message.
   */
  public static OkHttpClient proxyProvideClient$app_prodRelease(NetworkService instance, ProgressResponseBody.Listener listener, ClearableCookieJar jar, NetworkService.ApplicationInterceptor applicationInterceptor, Context context) {
    // Only the returned client is checked for null. Null arguments, including the listener, pass
    // to the module unchecked.
    return Preconditions.checkNotNull(instance.provideClient$app_prodRelease(listener, jar, applicationInterceptor, context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
