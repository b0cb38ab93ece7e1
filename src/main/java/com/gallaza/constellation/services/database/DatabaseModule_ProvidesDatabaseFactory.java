/*
 * Supplies the Couchbase Lite Database to Dagger by calling DatabaseModule.providesDatabase with
 * the application context. get, provideInstance and proxyProvidesDatabase form a chain: get passes
 * the stored provider, provideInstance resolves the Context, and proxyProvidesDatabase calls the
 * module and rejects a null result. The factory keeps no cache of its own, so each get calls the
 * module method again.
 */
package com.gallaza.constellation.services.database;

import android.content.Context;

import com.couchbase.lite.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseModule_ProvidesDatabaseFactory implements Factory<Database> {
  private final Provider<Context> applicationContextProvider;

  public DatabaseModule_ProvidesDatabaseFactory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public Database get() {
    return provideInstance(applicationContextProvider);
  }

  public static Database provideInstance(Provider<Context> applicationContextProvider) {
    return proxyProvidesDatabase(applicationContextProvider.get());
  }

  public static DatabaseModule_ProvidesDatabaseFactory create(
      Provider<Context> applicationContextProvider) {
    return new DatabaseModule_ProvidesDatabaseFactory(applicationContextProvider);
  }

  public static Database proxyProvidesDatabase(Context applicationContext) {
    Database database = DatabaseModule.providesDatabase(applicationContext);
    // A null Database from the module throws a NullPointerException with this message here,
    // instead of reaching injected code.
    Preconditions.checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
    return database;
  }
}
