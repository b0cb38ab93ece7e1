/*
 * Builds a DatabaseWrapper for Dagger in two steps. First the constructor receives the application
 * Context, then the database field is set from the Database provider through
 * DatabaseWrapper_MembersInjector. Both providers are asked on every get, and this factory keeps
 * no instance between calls.
 */
package com.gallaza.constellation.services.database;

import android.content.Context;

import com.couchbase.lite.Database;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseWrapper_Factory implements Factory<DatabaseWrapper> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<Database> databaseProvider;

  public DatabaseWrapper_Factory(Provider<Context> applicationContextProvider,
      Provider<Database> databaseProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DatabaseWrapper get() {
    return provideInstance(applicationContextProvider, databaseProvider);
  }

  public static DatabaseWrapper provideInstance(Provider<Context> applicationContextProvider,
      Provider<Database> databaseProvider) {
    // Construction comes first, so any code in the DatabaseWrapper constructor runs before
    // database is assigned.
    DatabaseWrapper instance = new DatabaseWrapper(applicationContextProvider.get());
    DatabaseWrapper_MembersInjector.injectDatabase(instance, databaseProvider.get());
    return instance;
  }

  public static DatabaseWrapper_Factory create(Provider<Context> applicationContextProvider,
      Provider<Database> databaseProvider) {
    return new DatabaseWrapper_Factory(applicationContextProvider, databaseProvider);
  }

  // Creates the wrapper with the context only; the database field is left for the caller to
  // inject.
  public static DatabaseWrapper newDatabaseWrapper(Context applicationContext) {
    return new DatabaseWrapper(applicationContext);
  }
}
