package com.gallaza.constellation.services.data.workers;

import com.gallaza.constellation.services.data.DataMediator;

import g.b;

import l.a.a;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseWorker_MembersInjector implements b<BaseWorker> {
  private final a<DataMediator> dataMediatorProvider;

  public BaseWorker_MembersInjector(a<DataMediator> dataMediatorProvider) {
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static b<BaseWorker> create(a<DataMediator> dataMediatorProvider) {
    return new BaseWorker_MembersInjector(dataMediatorProvider);
  }

  @Override
  public void injectMembers(BaseWorker instance) {
    // A fresh mediator is fetched from the provider on each injection; subclasses reuse the static
    // injectDataMediator for the inherited field.
    injectDataMediator(instance, dataMediatorProvider.get());
  }

  public static void injectDataMediator(BaseWorker instance, DataMediator dataMediator) {
    instance.dataMediator = dataMediator;
  }
}
