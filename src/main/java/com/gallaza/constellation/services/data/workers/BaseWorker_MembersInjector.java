/*
 * Sets the dataMediator field of a BaseWorker from a Dagger Provider, asking the provider once per
 * injectMembers call. The static injectDataMediator is also called by subclass injectors, such as
 * the one for LegacyAttachmentProcessingWorker, to fill the inherited field.
 */
package com.gallaza.constellation.services.data.workers;

import com.gallaza.constellation.services.data.DataMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseWorker_MembersInjector implements MembersInjector<BaseWorker> {
  private final Provider<DataMediator> dataMediatorProvider;

  public BaseWorker_MembersInjector(Provider<DataMediator> dataMediatorProvider) {
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static MembersInjector<BaseWorker> create(Provider<DataMediator> dataMediatorProvider) {
    return new BaseWorker_MembersInjector(dataMediatorProvider);
  }

  @Override
  public void injectMembers(BaseWorker instance) {
    injectDataMediator(instance, dataMediatorProvider.get());
  }

  public static void injectDataMediator(BaseWorker instance, DataMediator dataMediator) {
    instance.dataMediator = dataMediator;
  }
}
