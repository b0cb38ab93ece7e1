/*
 * Binds the App instance both as App, scoped as a singleton, and as Context; both bindings return
 * the same object.
 */
package com.gallaza.constellation.services.dependencyinjection

import android.content.Context
import com.gallaza.constellation.ui.App
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Provides the application and its context to the graph (see AppModule_*Factory).
 */
@Module
class AppModule(private val app: App) {

    @Provides
    @Singleton
    fun provideApplication(): App = app

    @Provides
    internal fun provideContext(): Context = app
}
