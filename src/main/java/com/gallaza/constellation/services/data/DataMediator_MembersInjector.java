/*
 * Sets a DataMediator's network and database fields from two providers. injectMembers takes one
 * fresh value from each provider per call, network first. The static inject methods let a factory
 * set the fields on an instance it has just constructed.
 */
package com.gallaza.constellation.services.data;

import com.gallaza.constellation.services.database.DatabaseWrapper;
import com.gallaza.constellation.services.network.NetworkService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataMediator_MembersInjector implements MembersInjector<DataMediator> {
  private final Provider<NetworkService> networkProvider;

  private final Provider<DatabaseWrapper> databaseProvider;

  public DataMediator_MembersInjector(
      Provider<NetworkService> networkProvider, Provider<DatabaseWrapper> databaseProvider) {
    this.networkProvider = networkProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<DataMediator> create(
      Provider<NetworkService> networkProvider, Provider<DatabaseWrapper> databaseProvider) {
    return new DataMediator_MembersInjector(networkProvider, databaseProvider);
  }

  @Override
  public void injectMembers(DataMediator instance) {
    injectNetwork(instance, networkProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectNetwork(DataMediator instance, NetworkService network) {
    // Writes the field directly, replacing any earlier value on the same instance.
    instance.network = network;
  }

  public static void injectDatabase(DataMediator instance, DatabaseWrapper database) {
    instance.database = database;
  }
}
