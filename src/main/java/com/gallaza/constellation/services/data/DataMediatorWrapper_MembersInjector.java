package com.gallaza.constellation.services.data;

import g.b;

import l.a.a;

/**
 * Sets the dataMediator field on an already constructed DataMediatorWrapper, using the stored
 * provider.
 */
public final class DataMediatorWrapper_MembersInjector implements b<DataMediatorWrapper> {
  private final a<DataMediator> dataMediatorProvider;

  public DataMediatorWrapper_MembersInjector(a<DataMediator> dataMediatorProvider) {
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static b<DataMediatorWrapper> create(a<DataMediator> dataMediatorProvider) {
    return new DataMediatorWrapper_MembersInjector(dataMediatorProvider);
  }

  @Override
  public void injectMembers(DataMediatorWrapper instance) {
    // Each injection asks the provider for a value again, so the instance received depends on the
    // provider's scoping.
    injectDataMediator(instance, dataMediatorProvider.get());
  }

  public static void injectDataMediator(DataMediatorWrapper instance, DataMediator dataMediator) {
    instance.dataMediator = dataMediator;
  }
}
