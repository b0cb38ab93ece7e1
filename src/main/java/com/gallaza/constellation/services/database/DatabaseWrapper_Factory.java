package com.gallaza.constellation.services.database;

import android.content.Context;

import com.couchbase.lite.Database;

import g.c.b;

import l.a.a;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseWrapper_Factory implements b<DatabaseWrapper> {
  private final a<Context> applicationContextProvider;

  private final a<Database> databaseProvider;

  public DatabaseWrapper_Factory(a<Context> applicationContextProvider,
      a<Database> databaseProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DatabaseWrapper get() {
    return provideInstance(applicationContextProvider, databaseProvider);
  }

  public static DatabaseWrapper provideInstance(a<Context> applicationContextProvider,
      a<Database> databaseProvider) {
    // The Context goes into the constructor and the database is set afterwards by field injection,
    // so the database is null inside the constructor.
    DatabaseWrapper instance = new DatabaseWrapper(applicationContextProvider.get());
    DatabaseWrapper_MembersInjector.injectDatabase(instance, databaseProvider.get());
    return instance;
  }

  public static DatabaseWrapper_Factory create(a<Context> applicationContextProvider,
      a<Database> databaseProvider) {
    return new DatabaseWrapper_Factory(applicationContextProvider, databaseProvider);
  }

  // This builds a wrapper without the database injected; callers must set the database themselves
  // before using it.
  public static DatabaseWrapper newDatabaseWrapper(Context applicationContext) {
    return new DatabaseWrapper(applicationContext);
  }
}
