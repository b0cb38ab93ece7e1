/*
 * Fills the dataMediator field of a LocationUpdatesService from a Dagger Provider, acting as its
 * MembersInjector. Each injectMembers call asks the provider for a new value, so this injector
 * holds no DataMediator of its own.
 */
package com.gallaza.constellation.services.data.services;

import com.gallaza.constellation.services.data.DataMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocationUpdatesService_MembersInjector implements MembersInjector<LocationUpdatesService> {
  private final Provider<DataMediator> dataMediatorProvider;

  public LocationUpdatesService_MembersInjector(Provider<DataMediator> dataMediatorProvider) {
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static MembersInjector<LocationUpdatesService> create(
      Provider<DataMediator> dataMediatorProvider) {
    return new LocationUpdatesService_MembersInjector(dataMediatorProvider);
  }

  @Override
  public void injectMembers(LocationUpdatesService instance) {
    // The provider is asked on every injection, not once when the injector is built.
    injectDataMediator(instance, dataMediatorProvider.get());
  }

  // Static, so other code can set the field without any provider; whatever value is passed, null
  // included, is stored as given.
  public static void injectDataMediator(LocationUpdatesService instance, DataMediator dataMediator) {
    instance.dataMediator = dataMediator;
  }
}
