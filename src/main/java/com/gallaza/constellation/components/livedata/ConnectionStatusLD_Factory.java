/*
 * Dagger factory that builds a ConnectionStatusLD from an application Context. get and
 * provideInstance construct a new object on every call and pull the Context from the provider each
 * time, so this factory never caches its result. newConnectionStatusLD skips the provider and
 * takes the Context directly.
 */
package com.gallaza.constellation.components.livedata;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionStatusLD_Factory implements Factory<ConnectionStatusLD> {
  private final Provider<Context> applicationContextProvider;

  public ConnectionStatusLD_Factory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public ConnectionStatusLD get() {
    return provideInstance(applicationContextProvider);
  }

  public static ConnectionStatusLD provideInstance(Provider<Context> applicationContextProvider) {
    return new ConnectionStatusLD(applicationContextProvider.get());
  }

  public static ConnectionStatusLD_Factory create(Provider<Context> applicationContextProvider) {
    return new ConnectionStatusLD_Factory(applicationContextProvider);
  }

  public static ConnectionStatusLD newConnectionStatusLD(Context applicationContext) {
    return new ConnectionStatusLD(applicationContext);
  }
}
