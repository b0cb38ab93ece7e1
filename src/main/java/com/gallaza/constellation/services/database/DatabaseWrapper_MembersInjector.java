package com.gallaza.constellation.services.database;

import com.couchbase.lite.Database;

import g.b;

import l.a.a;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseWrapper_MembersInjector implements b<DatabaseWrapper> {
  private final a<Database> databaseProvider;

  public DatabaseWrapper_MembersInjector(a<Database> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static b<DatabaseWrapper> create(a<Database> databaseProvider) {
    return new DatabaseWrapper_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(DatabaseWrapper instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  // Writes the field directly, so database must stay non-private for this injector to compile.
  public static void injectDatabase(DatabaseWrapper instance, Database database) {
    instance.database = database;
  }
}
