/*
 * Supplies DataMediator instances from three providers. Each get() builds a new DataMediator from
 * the App, then sets its network and database fields through DataMediator_MembersInjector. It
 * reads each provider once per instance. Whether the instances are shared depends on how the
 * providers and this factory are scoped elsewhere.
 */
package com.gallaza.constellation.services.data;

import com.gallaza.constellation.services.database.DatabaseWrapper;
import com.gallaza.constellation.services.network.NetworkService;
import com.gallaza.constellation.ui.App;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataMediator_Factory implements Factory<DataMediator> {
  private final Provider<App> applicationProvider;
  private final Provider<NetworkService> networkProvider;
  private final Provider<DatabaseWrapper> databaseProvider;

  public DataMediator_Factory(Provider<App> applicationProvider,
                              Provider<NetworkService> networkProvider,
                              Provider<DatabaseWrapper> databaseProvider) {
    this.applicationProvider = applicationProvider;
    this.networkProvider = networkProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DataMediator get() {
    return provideInstance(applicationProvider, networkProvider, databaseProvider);
  }

  public static DataMediator_Factory create(Provider<App> applicationProvider,
                                            Provider<NetworkService> networkProvider,
                                            Provider<DatabaseWrapper> databaseProvider) {
    return new DataMediator_Factory(applicationProvider, networkProvider, databaseProvider);
  }

  /** Proxies {@link DataMediator#DataMediator(App)}. */
  public static DataMediator newDataMediator(App parameter0) {
    // Runs only the constructor, so the returned mediator's network and database fields are left
    // unset.
    return new DataMediator(parameter0);
  }

  public static DataMediator provideInstance(Provider<App> applicationProvider,
                                             Provider<NetworkService> networkProvider,
                                             Provider<DatabaseWrapper> databaseProvider) {
    // The constructor runs before the two fields are set, so code inside the DataMediator
    // constructor cannot use network or database. Network is assigned before database.
    DataMediator instance = new DataMediator(applicationProvider.get());
    DataMediator_MembersInjector.injectNetwork(instance, networkProvider.get());
    DataMediator_MembersInjector.injectDatabase(instance, databaseProvider.get());
    return instance;
  }
}
