package com.gallaza.constellation.services.network;

import g.c.b;

public final class NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory implements b<ProgressResponseBody.Listener> {
  private final NetworkService module;

  public NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory(NetworkService module) {
    this.module = module;
  }

  @Override
  public ProgressResponseBody.Listener get() {
    return provideInstance(module);
  }

  public static NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory create(NetworkService module) {
    return new NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory(module);
  }

  public static ProgressResponseBody.Listener provideInstance(NetworkService module) {
    return proxyProvideProgressResponseBodyListener$app_prodRelease(module);
  }

  /**
   * Unlike the other module factories, this result is returned without the d_2.a check. A null
   * listener therefore reaches its callers unchanged.
   */
  public static ProgressResponseBody.Listener proxyProvideProgressResponseBodyListener$app_prodRelease(
      NetworkService instance) {
    return instance.provideProgressResponseBodyListener$app_prodRelease();
  }
}
