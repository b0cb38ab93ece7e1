/*
 * Wraps AppModule.provideApplication in Dagger's Factory interface so the component can ask for
 * the App whenever it needs one. get(), provideInstance and proxyProvideApplication all lead to
 * the same module call.
 */
package com.gallaza.constellation.services.dependencyinjection;

import com.gallaza.constellation.ui.App;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationFactory implements Factory<App> {
    private final AppModule module;

    public AppModule_ProvideApplicationFactory(AppModule appModule) {
        this.module = appModule;
    }

    public static AppModule_ProvideApplicationFactory create(AppModule appModule) {
        return new AppModule_ProvideApplicationFactory(appModule);
    }

    public static App provideInstance(AppModule appModule) {
        return proxyProvideApplication(appModule);
    }

    public static App proxyProvideApplication(AppModule instance) {
        App provideApplication = instance.provideApplication();
        // Preconditions.checkNotNull throws NullPointerException with this message, so a module
        // that returns null fails at lookup instead of passing null on.
        Preconditions.checkNotNull(provideApplication, "Cannot return null from a non-@Nullable @Provides method");
        return provideApplication;
    }

    @Override
    public App get() {
        return provideInstance(this.module);
    }
}
