package com.gallaza.constellation.services.data;

import com.gallaza.constellation.services.database.DatabaseWrapper;
import com.gallaza.constellation.services.network.NetworkService;
import com.gallaza.constellation.ui.App;

import g.c.b;

import l.a.a;

/**
 * Builds DataMediator through its App constructor, then fills its network and database fields.
 */
public final class DataMediator_Factory implements b<DataMediator> {
  private final a<App> applicationProvider;
  private final a<NetworkService> networkProvider;
  private final a<DatabaseWrapper> databaseProvider;

  public DataMediator_Factory(a<App> applicationProvider,
                              a<NetworkService> networkProvider,
                              a<DatabaseWrapper> databaseProvider) {
    this.applicationProvider = applicationProvider;
    this.networkProvider = networkProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DataMediator get() {
    return provideInstance(applicationProvider, networkProvider, databaseProvider);
  }

  public static DataMediator_Factory create(a<App> applicationProvider,
                                            a<NetworkService> networkProvider,
                                            a<DatabaseWrapper> databaseProvider) {
    return new DataMediator_Factory(applicationProvider, networkProvider, databaseProvider);
  }

  /** Proxies {@link DataMediator#DataMediator(App)}. */
  public static DataMediator newDataMediator(App parameter0) {
    return new DataMediator(parameter0);
  }

  /**
   * Each of the three providers is read once per call, in the order app, network, database.
   */
  public static DataMediator provideInstance(a<App> applicationProvider,
                                             a<NetworkService> networkProvider,
                                             a<DatabaseWrapper> databaseProvider) {
    // The constructor receives only the App. The network and database are set after construction,
    // so the constructor body cannot use them yet.
    DataMediator instance = new DataMediator(applicationProvider.get());
    DataMediator_MembersInjector.injectNetwork(instance, networkProvider.get());
    DataMediator_MembersInjector.injectDatabase(instance, databaseProvider.get());
    return instance;
  }
}
