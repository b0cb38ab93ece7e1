/*
 * Injects a DataMediator into a BaseActivity. create or the constructor keeps a Dagger Provider,
 * and each injectMembers call asks that provider for a fresh value. That value goes to the static
 * injectDataMediator, which writes it straight into the activity's dataMediator field.
 */
package com.gallaza.constellation.ui;

import com.gallaza.constellation.services.data.DataMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<DataMediator> dataMediatorProvider;

  public BaseActivity_MembersInjector(Provider<DataMediator> dataMediatorProvider) {
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<DataMediator> dataMediatorProvider) {
    return new BaseActivity_MembersInjector(dataMediatorProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectDataMediator(instance, dataMediatorProvider.get());
  }

  public static void injectDataMediator(BaseActivity instance, DataMediator dataMediator) {
    instance.dataMediator = dataMediator;
  }
}
