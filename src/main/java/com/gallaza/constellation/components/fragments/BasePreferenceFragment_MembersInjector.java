package com.gallaza.constellation.components.fragments;

import com.gallaza.constellation.services.data.DataMediator;

import g.b;

import l.a.a;

/**
 * Sets the data mediator field of a BasePreferenceFragment from its provider.
 */
public final class BasePreferenceFragment_MembersInjector
    implements b<BasePreferenceFragment> {

    private final a<DataMediator> dataMediatorProvider;

    public BasePreferenceFragment_MembersInjector(
            a<DataMediator> dataMediatorProvider) {

        this.dataMediatorProvider = dataMediatorProvider;
    }

    public static b<BasePreferenceFragment> create(
            a<DataMediator> dataMediatorProvider) {
        return new BasePreferenceFragment_MembersInjector(
                dataMediatorProvider);
    }

    @Override
    public void injectMembers(BasePreferenceFragment instance) {

        // The provider is queried on each injection, so every instance gets whatever the provider
        // returns at that moment.
        injectDataMediator(instance, dataMediatorProvider.get());
    }

    public static void injectDataMediator(BasePreferenceFragment instance,
                                          DataMediator dataMediator) {
        instance.dataMediator = dataMediator;
    }
}
