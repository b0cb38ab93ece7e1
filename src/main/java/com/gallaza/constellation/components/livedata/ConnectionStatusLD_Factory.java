package com.gallaza.constellation.components.livedata;

import android.content.Context;

import g.c.b;

import l.a.a;

/**
 * Builds a ConnectionStatusLD from the application context provider; each get() creates a new
 * instance.
 */
public final class ConnectionStatusLD_Factory implements b<ConnectionStatusLD> {
  private final a<Context> applicationContextProvider;

  public ConnectionStatusLD_Factory(a<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public ConnectionStatusLD get() {
    return provideInstance(applicationContextProvider);
  }

  public static ConnectionStatusLD provideInstance(a<Context> applicationContextProvider) {
    // The context is read from the provider at build time, not at factory creation.
    return new ConnectionStatusLD(applicationContextProvider.get());
  }

  public static ConnectionStatusLD_Factory create(a<Context> applicationContextProvider) {
    return new ConnectionStatusLD_Factory(applicationContextProvider);
  }

  /**
   * Creates an instance directly from a context without a provider.
   */
  public static ConnectionStatusLD newConnectionStatusLD(Context applicationContext) {
    return new ConnectionStatusLD(applicationContext);
  }
}
