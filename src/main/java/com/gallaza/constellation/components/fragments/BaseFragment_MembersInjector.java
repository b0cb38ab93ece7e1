/*
 * Dagger member injector that writes a connection-status LiveData and a data mediator into a
 * BaseFragment's fields. injectMembers calls get on both providers every time it runs, so whether
 * fragments share these objects depends on the provider bindings. The static inject methods set
 * one field each and work without an injector instance.
 */
package com.gallaza.constellation.components.fragments;

import com.gallaza.constellation.components.livedata.ConnectionStatusLD;
import com.gallaza.constellation.services.data.DataMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ConnectionStatusLD> connectionStatusProvider;

  private final Provider<DataMediator> dataMediatorProvider;

  public BaseFragment_MembersInjector(
      Provider<ConnectionStatusLD> connectionStatusProvider, Provider<DataMediator> dataMediatorProvider) {
    this.connectionStatusProvider = connectionStatusProvider;
    this.dataMediatorProvider = dataMediatorProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<ConnectionStatusLD> connectionStatusProvider, Provider<DataMediator> dataMediatorProvider) {
    return new BaseFragment_MembersInjector(connectionStatusProvider, dataMediatorProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Connection status is assigned before the mediator. Both fields are written directly, so they
    // must stay non-private in the fragment class.
    injectConnectionStatus(instance, connectionStatusProvider.get());
    injectDataMediator(instance, dataMediatorProvider.get());
  }

  public static void injectConnectionStatus(BaseFragment instance,
      ConnectionStatusLD connectionStatus) {
    instance.connectionStatus = connectionStatus;
  }

  public static void injectDataMediator(BaseFragment instance, DataMediator dataMediator) {
    instance.dataMediator = dataMediator;
  }
}
