/*
 * Supplies a ProgressResponseBody.Listener from the module's no-argument method. get,
 * provideInstance and the proxy simply delegate to one another.
 */
package com.gallaza.constellation.services.network;

import dagger.internal.Factory;

public final class NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory implements Factory<ProgressResponseBody.Listener> {
  private final NetworkService module;

  public NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory(NetworkService module) {
    this.module = module;
  }

  @Override
  public ProgressResponseBody.Listener get() {
    // Each get calls the module again, so whether listeners are shared depends on the module.
    return provideInstance(module);
  }

  public static NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory create(NetworkService module) {
    return new NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory(module);
  }

  public static ProgressResponseBody.Listener provideInstance(NetworkService module) {
    return proxyProvideProgressResponseBodyListener$app_prodRelease(module);
  }

  /**
   * Unlike the other module factories, this result is returned without the Preconditions.checkNotNull check. A null
   * listener therefore reaches its callers unchanged.
   */
  public static ProgressResponseBody.Listener proxyProvideProgressResponseBodyListener$app_prodRelease(
      NetworkService instance) {
    // ProgressResponseBody calls update on its listener for every read. A null value returned here
    // would fail only later, when a wrapped body is read.
    return instance.provideProgressResponseBodyListener$app_prodRelease();
  }
}
