package com.gallaza.constellation.services.data.workers;

import com.gallaza.constellation.services.data.DataMediator;

import g.b;

import l.a.a;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LegacyAttachmentProcessingWorker_MembersInjector implements b<LegacyAttachmentProcessingWorker> {
  private final a<DataMediator> dataMediatorProvider;

  public LegacyAttachmentProcessingWorker_MembersInjector(
      a<DataMediator> dataMediatorProvider) {
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static b<LegacyAttachmentProcessingWorker> create(
      a<DataMediator> dataMediatorProvider) {
    return new LegacyAttachmentProcessingWorker_MembersInjector(dataMediatorProvider);
  }

  @Override
  public void injectMembers(LegacyAttachmentProcessingWorker instance) {
    // The mediator field is declared on BaseWorker, so the base injector's static method sets it
    // rather than a method of its own.
    BaseWorker_MembersInjector.injectDataMediator(instance, dataMediatorProvider.get());
  }
}
