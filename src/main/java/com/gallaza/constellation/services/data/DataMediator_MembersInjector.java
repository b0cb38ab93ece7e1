package com.gallaza.constellation.services.data;

import com.gallaza.constellation.services.database.DatabaseWrapper;
import com.gallaza.constellation.services.network.NetworkService;

import g.b;

import l.a.a;

/**
 * Sets the network and database fields on an existing DataMediator instance. This is used when the
 * instance was not built through DataMediator_Factory.
 */
public final class DataMediator_MembersInjector implements b<DataMediator> {
  private final a<NetworkService> networkProvider;

  private final a<DatabaseWrapper> databaseProvider;

  public DataMediator_MembersInjector(
      a<NetworkService> networkProvider, a<DatabaseWrapper> databaseProvider) {
    this.networkProvider = networkProvider;
    this.databaseProvider = databaseProvider;
  }

  public static b<DataMediator> create(
      a<NetworkService> networkProvider, a<DatabaseWrapper> databaseProvider) {
    return new DataMediator_MembersInjector(networkProvider, databaseProvider);
  }

  @Override
  public void injectMembers(DataMediator instance) {
    injectNetwork(instance, networkProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectNetwork(DataMediator instance, NetworkService network) {
    instance.network = network;
  }

  public static void injectDatabase(DataMediator instance, DatabaseWrapper database) {
    instance.database = database;
  }
}
