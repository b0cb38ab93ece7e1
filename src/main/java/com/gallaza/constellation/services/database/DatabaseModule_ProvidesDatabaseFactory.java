package com.gallaza.constellation.services.database;

import android.content.Context;

import com.couchbase.lite.Database;

import g.c.b;
import g.c.d_2;

import l.a.a;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseModule_ProvidesDatabaseFactory implements b<Database> {
  private final a<Context> applicationContextProvider;

  public DatabaseModule_ProvidesDatabaseFactory(a<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public Database get() {
    return provideInstance(applicationContextProvider);
  }

  public static Database provideInstance(a<Context> applicationContextProvider) {
    return proxyProvidesDatabase(applicationContextProvider.get());
  }

  public static DatabaseModule_ProvidesDatabaseFactory create(
      a<Context> applicationContextProvider) {
    return new DatabaseModule_ProvidesDatabaseFactory(applicationContextProvider);
  }

  public static Database proxyProvidesDatabase(Context applicationContext) {
    Database database = DatabaseModule.providesDatabase(applicationContext);
    // This fails fast with an exception if providesDatabase returns null, so consumers never
    // receive a null database.
    d_2.a(database, "Cannot return null from a non-@Nullable @Provides method");
    return database;
  }
}
