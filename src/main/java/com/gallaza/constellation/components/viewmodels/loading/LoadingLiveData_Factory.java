/*
 * Dagger factory for LoadingLiveData. get() and both static builders construct a new
 * LoadingLiveData on every call, and nothing is cached.
 */
package com.gallaza.constellation.components.viewmodels.loading;

import dagger.internal.Factory;

/**
 * {@link Factory} for {@link LoadingLiveData}
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class LoadingLiveData_Factory implements Factory<LoadingLiveData> {
    // create() returns this one instance on every call, since the factory has no fields to vary.
    private static final LoadingLiveData_Factory INSTANCE = new LoadingLiveData_Factory();

    public static LoadingLiveData_Factory create() {
        return INSTANCE;
    }

    public static LoadingLiveData provideInstance() {
        return new LoadingLiveData();
    }

    public static LoadingLiveData newLoadingLiveData() {
        return new LoadingLiveData();
    }

    @Override
    public LoadingLiveData get() {
        return provideInstance();
    }
}
