/*
 * Fills a DataMediatorWrapper's dataMediator field. injectMembers takes a value from the provider
 * on each call. The static injectDataMediator sets a DataMediator the caller already holds.
 */
package com.gallaza.constellation.services.data;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataMediatorWrapper_MembersInjector implements MembersInjector<DataMediatorWrapper> {
  private final Provider<DataMediator> dataMediatorProvider;

  public DataMediatorWrapper_MembersInjector(Provider<DataMediator> dataMediatorProvider) {
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static MembersInjector<DataMediatorWrapper> create(Provider<DataMediator> dataMediatorProvider) {
    return new DataMediatorWrapper_MembersInjector(dataMediatorProvider);
  }

  @Override
  public void injectMembers(DataMediatorWrapper instance) {
    injectDataMediator(instance, dataMediatorProvider.get());
  }

  public static void injectDataMediator(DataMediatorWrapper instance, DataMediator dataMediator) {
    // Direct field assignment means the wrapper's dataMediator stays null until one of these
    // methods has run on it.
    instance.dataMediator = dataMediator;
  }
}
