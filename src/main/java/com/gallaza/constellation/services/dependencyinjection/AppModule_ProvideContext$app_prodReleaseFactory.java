/*
 * Wraps AppModule.provideContext$app_prodRelease in Dagger's Factory interface so the component
 * can hand out a Context on request. get() goes through provideInstance to the proxy method, which
 * calls the module and rejects a null result.
 */
package com.gallaza.constellation.services.dependencyinjection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideContext$app_prodReleaseFactory implements Factory<Context> {
    private final AppModule module;

    public AppModule_ProvideContext$app_prodReleaseFactory(AppModule appModule) {
        // The module is fixed at construction, so every get() asks the same AppModule for its
        // Context.
        this.module = appModule;
    }

    public static AppModule_ProvideContext$app_prodReleaseFactory create(AppModule appModule) {
        return new AppModule_ProvideContext$app_prodReleaseFactory(appModule);
    }

    public static Context provideInstance(AppModule appModule) {
        return proxyProvideContext$app_prodRelease(appModule);
    }

    public static Context proxyProvideContext$app_prodRelease(AppModule instance) {
        Context provideContext$app_prodRelease = instance.provideContext$app_prodRelease();
        // Fails with NullPointerException if the module returns null, so no binding downstream
        // ever receives a null Context.
        Preconditions.checkNotNull(provideContext$app_prodRelease, "Cannot return null from a non-@Nullable @Provides method");
        return provideContext$app_prodRelease;
    }

    @Override
    public Context get() {
        return provideInstance(this.module);
    }
}
