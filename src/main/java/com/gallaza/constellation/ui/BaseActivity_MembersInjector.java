package com.gallaza.constellation.ui;

import com.gallaza.constellation.services.data.DataMediator;

import g.b;

import l.a.a;

/**
 * Sets BaseActivity.dataMediator from the provider; the field is written directly, so it must stay
 * non-private.
 */
public final class BaseActivity_MembersInjector implements b<BaseActivity> {
  private final a<DataMediator> dataMediatorProvider;

  public BaseActivity_MembersInjector(a<DataMediator> dataMediatorProvider) {
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static b<BaseActivity> create(a<DataMediator> dataMediatorProvider) {
    return new BaseActivity_MembersInjector(dataMediatorProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The provider is queried on every injection, so each instance gets whatever the provider
    // returns at that moment.
    injectDataMediator(instance, dataMediatorProvider.get());
  }

  public static void injectDataMediator(BaseActivity instance, DataMediator dataMediator) {
    instance.dataMediator = dataMediator;
  }
}
