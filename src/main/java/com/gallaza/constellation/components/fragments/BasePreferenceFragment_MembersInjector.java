/*
 * Dagger member injector for BasePreferenceFragment that sets only its dataMediator field. Each
 * injectMembers call fetches a fresh value from the provider and passes it to the static
 * injectDataMediator, which assigns the field and can also be called on its own.
 */
package com.gallaza.constellation.components.fragments;

import com.gallaza.constellation.services.data.DataMediator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePreferenceFragment_MembersInjector
    implements MembersInjector<BasePreferenceFragment> {

    private final Provider<DataMediator> dataMediatorProvider;

    public BasePreferenceFragment_MembersInjector(
            Provider<DataMediator> dataMediatorProvider) {

        this.dataMediatorProvider = dataMediatorProvider;
    }

    public static MembersInjector<BasePreferenceFragment> create(
            Provider<DataMediator> dataMediatorProvider) {
        return new BasePreferenceFragment_MembersInjector(
                dataMediatorProvider);
    }

    @Override
    public void injectMembers(BasePreferenceFragment instance) {

        injectDataMediator(instance, dataMediatorProvider.get());
    }

    public static void injectDataMediator(BasePreferenceFragment instance,
                                          DataMediator dataMediator) {
        // Direct assignment requires dataMediator to be accessible from this package.
        instance.dataMediator = dataMediator;
    }
}
