/*
 * Injects a LegacyAttachmentProcessingWorker by filling only its dataMediator field. It does this
 * through BaseWorker_MembersInjector.injectDataMediator, so the field set is the one the worker
 * inherits from BaseWorker.
 */
package com.gallaza.constellation.services.data.workers;

import com.gallaza.constellation.services.data.DataMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LegacyAttachmentProcessingWorker_MembersInjector implements MembersInjector<LegacyAttachmentProcessingWorker> {
  private final Provider<DataMediator> dataMediatorProvider;

  public LegacyAttachmentProcessingWorker_MembersInjector(
      Provider<DataMediator> dataMediatorProvider) {
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static MembersInjector<LegacyAttachmentProcessingWorker> create(
      Provider<DataMediator> dataMediatorProvider) {
    return new LegacyAttachmentProcessingWorker_MembersInjector(dataMediatorProvider);
  }

  @Override
  public void injectMembers(LegacyAttachmentProcessingWorker instance) {
    // Delegates to the base class setter instead of assigning here; the provider is asked once per
    // injection.
    BaseWorker_MembersInjector.injectDataMediator(instance, dataMediatorProvider.get());
  }
}
